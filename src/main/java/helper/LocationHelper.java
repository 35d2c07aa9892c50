/*
 * Coordinates one pending location request. A caller sets listener and timeoutHandler, and both
 * the task's completion and the timeout then route into deliverLocation. Because deliverLocation
 * clears the listener before calling it, whichever arrives second finds null and does nothing.
 */
package helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import jp.taltetia.belnerio.PermissionHelper;

/**
 * One run's location step: the location client, the listener waiting for the result and the
 * timeout. The first of the task's answer and the timeout reaches the listener; later ones do not.
 */
public final class LocationHelper {
    public final Context context;
    public final s4.f_2 client;
    public CollectorListener listener;
    public TimeoutHandler timeoutHandler;

    public LocationHelper(Context context) {
        this.context = context;
        this.client = new h5.c_2(context);
    }

    /** Stops waiting for the previous run's location: no timeout, no listener. */
    public final void cancel() {
        // The timeout's runnable is removed first so that it cannot deliver after the listener is
        // dropped; even if it did, the null listener would make it a no-op.
        stopTimeout();
        listener = null;
    }

    /** Whether the app may ask for a location (fine or coarse location granted). */
    public final boolean canRequestLocation() {
        return PermissionHelper.checkFineLocation(context) == PackageManager.PERMISSION_GRANTED
                || PermissionHelper.checkCoarseLocation(context) == PackageManager.PERMISSION_GRANTED;
    }

    /** Hands the location (null when none) to the waiting listener, once. */
    public final void deliverLocation(Location location) {
        stopTimeout();
        // The listener is copied and cleared before the call, so a second delivery is ignored and
        // a listener set from inside the callback is not wiped afterwards.
        CollectorListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onLocationResult(location);
        }
    }

    private void stopTimeout() {
        if (timeoutHandler != null) {
            // Removes exactly the runnable the handler built; with no handler set, there is
            // nothing to cancel.
            timeoutHandler.removeCallbacks(timeoutHandler.callback);
        }
    }
}
