// Stand-in for a Mobile Ads video controller (not served here): it keeps no callbacks.
package videoads;

import android.os.RemoteException;

public final class RetryTimer {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks)
            throws RemoteException {
    }
}
