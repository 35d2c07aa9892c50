package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Permission and battery checks with the app's choices. */
public final class jt1 {
    public static int c(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static int y(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static int t(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    public static boolean x(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static void w(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    public static void o(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 2);
    }

    public static boolean r(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    public static boolean p(PowerManager powerManager) {
        return powerManager.isIgnoringBatteryOptimizations("jp.taltetia.belnerio");
    }

    public static boolean s(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
    }
}
