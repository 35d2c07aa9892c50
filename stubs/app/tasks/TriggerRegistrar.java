// Stand-in for Google measurement's trigger URI registration (not served here): the state that
// DispatchTask kind 11 reads and updates.
package app.tasks;

import android.util.SparseArray;

import java.util.List;

public class TriggerRegistrar {
    public boolean registering;
    public int retryDelaySeconds;
    public RetryTimer retryTimer;
    public Object configSource;

    public void checkThread() {
    }

    public ConfigStore getConfig() {
        return null;
    }

    public void flush() {
    }

    public Logger getLogger() {
        return null;
    }

    public List<TriggerRegistration> getRegistrations() {
        return null;
    }

    public ClientInfo getAppInfo() {
        return null;
    }

    public Storage getStorage() {
        return null;
    }

    // Where registered triggers are kept.
    public interface Storage {

        SparseArray loadRegisteredTriggers();

        void saveRegisteredTriggers(SparseArray triggers);
    }
}
