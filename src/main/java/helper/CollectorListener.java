/*
 * A one-method callback through which the location step ends, with a Location or null.
 */
package helper;

import android.location.Location;

/** Gets the location step's result from LocationHelper (null when no position came). */
public interface CollectorListener {
    void onLocationResult(Location location);
}
