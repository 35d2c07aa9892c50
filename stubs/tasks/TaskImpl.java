// Stand-in for Play services' Tasks API task implementation (not served here).
package tasks;

public class TaskImpl extends TaskBase {
}
