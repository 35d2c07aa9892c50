// Stand-in for Play-services' task completion source (not served here; TaskRunnable's kind 10):
// keeps the result or the exception.
package concurrent;

public final class TaskCompletionSource {
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        // Overwrites; the Play-services source throws when already set.
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
