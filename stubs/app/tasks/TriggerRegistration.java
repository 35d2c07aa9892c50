// Stand-in for Google measurement's trigger registration (not served here).
package app.tasks;

public final class TriggerRegistration {
    public int key;
    public Object value;
    public Object uri;
}
