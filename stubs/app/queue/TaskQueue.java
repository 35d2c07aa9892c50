// Stand-in for a library's serial task queue (not served here): DispatchTask's last kind drains
// it.
package app.queue;

public final class TaskQueue {
    public Dispatcher executor;

    public Runnable poll() {
        return null;
    }

    // What runs the queue.
    public interface Dispatcher {

        boolean isIdle();

        void schedule(TaskQueue queue, Runnable task);
    }
}
