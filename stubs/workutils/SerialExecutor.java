// Stand-in for WorkManager's serial executor (not served here): it runs nothing.
package workutils;

import java.util.concurrent.Executor;

public final class SerialExecutor {

    public SerialExecutor(Executor executor) {
    }

    public void execute(Runnable command) {
    }
}
