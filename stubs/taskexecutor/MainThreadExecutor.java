// Stand-in for WorkManager's main-thread executor (not served here): it keeps nothing.
package taskexecutor;

public final class MainThreadExecutor {

    public MainThreadExecutor(int kind, Object taskExecutor) {
    }
}
