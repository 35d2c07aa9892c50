// Stand-in for Google Mobile Ads' settings manager (not served here): takes the start-up callback,
// adapter and request configuration and does nothing with them.
package b4;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.gp;

public final class c1_2 {
    public final void N0(i2_2 callback) throws RemoteException {
    }

    public final void G2(gp adapterCreator) throws RemoteException {
    }

    public final void I3(v2_2 configuration) throws RemoteException {
    }
}
