/*
 * Click handler for two location permission buttons. Selector 0 saves the location preference as
 * false and goes back. Any other selector, on API 23 and above, checks fine and coarse location.
 * It then shows showBackgroundDeniedDialog, requests both permissions, or calls
 * onLocationPermissionGranted. Below API 23 it saves true and goes back.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import timber.log.Timber;

import jp.taltetia.belnerio.LocationPermissionActivity;
import jp.taltetia.belnerio.PermissionHelper;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final int which;
    public final LocationPermissionActivity activity;
    public LocationPermissionClickListener(LocationPermissionActivity activity, int which) {
        super();
        this.which = which;
        this.activity = activity;
    }
    @Override
    public final void onClick(final View view) {
        switch (which) {
            case 0:
                activity.saveLocationPreference(false);
                // Going back through the OnBackPressedDispatcher runs any registered back
                // callbacks before the default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                // Below API 23, permissions are granted at install time, so there is nothing to
                // request at runtime and the preference is saved directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int fineLocationResult = PermissionHelper.checkFineLocation(activity);
                    int coarseLocationResult = PermissionHelper.checkCoarseLocation(activity);
                    // Neither location permission has been granted yet
                    if (fineLocationResult != PackageManager.PERMISSION_GRANTED
                            && coarseLocationResult != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the rationale dialog is shown instead of a request. Otherwise fine and coarse location are requested together.
                        if (PermissionHelper.shouldShowFineLocationRationale(activity)) {
                            Timber.d("shouldShowRequestPermissionRationale(%s) was true", "android.permission.ACCESS_FINE_LOCATION");
                            activity.showBackgroundDeniedDialog();
                        } else {
                            String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"};
                            PermissionHelper.requestLocationPermissions(activity, permissions);
                        }
                    } else {
                        // One grant of either kind is enough to go on, because the request path
                        // runs only when both are missing.
                        activity.onLocationPermissionGranted();
                    }
                } else {
                    activity.saveLocationPreference(true);
                    activity.getOnBackPressedDispatcher().onBackPressed();
                }
                break;
        }
    }
}
