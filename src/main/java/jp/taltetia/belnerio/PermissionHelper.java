/*
 * Static wrappers over ContextCompat and ActivityCompat that fix the permission strings and
 * request codes. Location requests use code 1 and background location uses code 2, so the
 * activity's permission-result callback can tell the two answers apart. The check methods return
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED rather than a boolean.
 */
package jp.taltetia.belnerio;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Permission and battery checks with the app's choices. */
public final class PermissionHelper {
    public static int checkFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static int checkCoarseLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static int checkBackgroundLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    /**
     * True when the user has refused before without choosing not to be asked again, so the screen
     * can explain before asking.
     */
    public static boolean shouldShowFineLocationRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * The caller chooses which permissions go in the array; only the request code is fixed here.
     */
    public static void requestLocationPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * Background location is asked for in a request of its own, separate from fine and coarse,
     * under its own code.
     */
    public static void requestBackgroundLocation(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 2);
    }

    public static boolean shouldShowBackgroundLocationRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    public static boolean isIgnoringBatteryOptimizations(PowerManager powerManager) {
        return powerManager.isIgnoringBatteryOptimizations("jp.taltetia.belnerio");
    }

    public static boolean shouldShowNotificationRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
    }
}
