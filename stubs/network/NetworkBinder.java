// Stand-in for a static outline of the platform call that ends the upload's network binding
// (TaskRunnable's last branch): the process is bound to no network again.
package network;

import android.net.ConnectivityManager;

public final class NetworkBinder {
    public static void release(ConnectivityManager connectivityManager) {
        connectivityManager.bindProcessToNetwork(null);
    }
}
