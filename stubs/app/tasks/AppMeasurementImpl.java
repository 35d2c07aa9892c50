// Stand-in for Google measurement's upload set-up (not served here): the parts that DispatchTask
// kinds 2 and 3 start and read. It does nothing.
package app.tasks;

import java.util.List;

public class AppMeasurementImpl {
    public List<Runnable> pendingRunnables;
    public ConnectionListener connection;
    public UploadController uploadController;
    public ClientInfo clientInfo;
    public EventComponent eventComponent;
    public SessionComponent sessionComponent;
    public ScheduledComponent scheduledComponent;
    public DatabaseComponent databaseComponent;
    public ActionListener actionListener;
    public int initializedCount;
    public int expectedCount;
    public boolean initialized;

    public static void register(UploadController controller) {
    }

    public void ensureInitialized() {
    }

    public Scheduler getExecutor() {
        return null;
    }

    public void runPendingRunnables() {
    }

    public ConfigStore getConfigStore() {
        return null;
    }

    public Logger getLogger() {
        return null;
    }

    public Object getClock() {
        return null;
    }

    public void onInitialized() {
    }

    // The worker thread that the set-up must run on.
    public interface Scheduler {

        void checkThread();
    }
}
