// Stand-in for Google measurement's current screen (not served here).
package app.tasks;

public final class ScreenInfo {
    public long timestamp;
    public String name;
    public String className;
}
