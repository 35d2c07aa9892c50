// Stand-in for Google measurement's flags (not served here).
package app.tasks;

public final class Flags {

    public static final Object TRIGGER_REGISTRATION = new Object();
}
