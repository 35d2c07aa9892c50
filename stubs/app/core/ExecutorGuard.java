// Stand-in for a library's serial-executor internals (merged into TaskRunnable's kind 0, which no
// job runs through): release() hands on to the next queued task; here there is none.
package app.core;

public class ExecutorGuard {
    public void release() {
    }
}
