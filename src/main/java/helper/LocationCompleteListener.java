/*
 * Bridges the location task's completion to LocationHelper.deliverLocation, which stops the
 * timeout and notifies the waiting listener at most once.
 */
package helper;

import n5.OnCompleteListener;
import n5.o_2;

/** Hands the current-location task's result (null when none) over to the LocationHelper. */
public final class LocationCompleteListener implements OnCompleteListener {
    public final LocationHelper locationHelper;

    public LocationCompleteListener(LocationHelper locationHelper) {
        this.locationHelper = locationHelper;
    }

    @Override
    public final void onComplete(o_2 task) {
        // getResult is passed on unchanged, so a null result counts as no position.
        locationHelper.deliverLocation(task.getResult());
    }
}
