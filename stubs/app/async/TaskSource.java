// Stand-in for Play services' Tasks API task that is completed by hand (not served here): it
// keeps nothing and runs no listener.
package app.async;

public class TaskSource extends Task {
    public boolean done;
    public ListenerQueue queue;

    public void cancel() {
    }

    public void setException(Exception exception) {
    }

    public void setResult(Object result) {
    }

    public void drain() {
    }

    // The task's listener queue.
    public static final class ListenerQueue {

        public void enqueue(CompletionHandler handler) {
        }
    }
}
