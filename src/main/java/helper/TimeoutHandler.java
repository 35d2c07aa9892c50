/*
 * A CallbackHandler whose runnable ends the location step with null through the LocationHelper
 * passed as source.
 */
package helper;

import android.os.Looper;

/** The location timeout: when its callback runs, the LocationHelper hands over no location. */
public final class TimeoutHandler extends CallbackHandler {
    public TimeoutHandler(LocationHelper locationHelper, Looper looper, int kind) {
        super(locationHelper, looper);
    }

    @Override
    public final Runnable createCallback() {
        // Once null has been delivered, a late task result finds no listener and is dropped.
        return () -> ((LocationHelper) source).deliverLocation(null);
    }
}
