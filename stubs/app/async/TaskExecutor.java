// Stand-in for Play services' Tasks API continuation runner (not served here): DispatchTask kinds
// 4 and 5 run its continuation into its source.
package app.async;

public class TaskExecutor {
    public TaskSource source;
    public ResultContinuation continuation;

    public void setException(Exception exception) {
    }
}
