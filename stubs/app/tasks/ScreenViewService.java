// Stand-in for Google measurement's remote service (not served here).
package app.tasks;

import android.os.RemoteException;

public interface ScreenViewService {

    void setCurrentScreen(long timestamp, String name, String className, String packageName)
            throws RemoteException;
}
