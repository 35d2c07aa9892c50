// Stand-in for Play services' Tasks API task as Crashlytics uses it (not served here).
package tasks;

public class TaskBase {
}
