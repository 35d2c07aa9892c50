// Stand-in for Play-services location's fused location client (not served here): answers from
// the platform LocationManager's last known location (GPS, else network); with none the task
// does not finish.
package h5;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import n5.o_2;
import s4.f_2;

public final class c_2 implements f_2 {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    @Override
    public final o_2 e(int kind, t4.o_2 request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads only cached fixes and asks for no new one; LocationManager throws
        // SecurityException here without location permission.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return new o_2(location);
    }
}
