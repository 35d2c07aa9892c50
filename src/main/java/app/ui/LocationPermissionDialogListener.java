package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.taltetia.belnerio.LocationPermissionActivity;
import jp.taltetia.belnerio.PermissionHelper;

/**
 * Dialog button handler on the location permission screen. Which 0 requests background location or
 * falls back to settings. Which 1 opens app settings. Other values go back.
 */
public final class LocationPermissionDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final LocationPermissionActivity activity;
    public LocationPermissionDialogListener(LocationPermissionActivity activity, int which) {
        super();
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.which) {
            case 0:
                LocationPermissionActivity activity1 = this.activity;
                int i1 = LocationPermissionActivity.initialValue;
                // When a rationale is due, background location is requested in the app. Otherwise the
                // user is sent to the app's details page in settings.
                boolean requestInApp = PermissionHelper.shouldShowBackgroundLocationRationale(activity1);
                if (requestInApp) {
                    String[] permissions = {"android.permission.ACCESS_BACKGROUND_LOCATION"};
                    PermissionHelper.requestBackgroundLocation(activity1, permissions);
                    return;
                }
                Intent i2 = new Intent();
                i2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package name in this URI picks which app's details page settings opens.
                i2.setData(Uri.parse("package:jp.taltetia.belnerio"));
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity1.startActivity(i2);
                // Both settings branches record that settings were opened, right after starting
                // it.
                activity1.awaitingSettingsReturn = true;
                return;
            case 1:
                LocationPermissionActivity activity2 = this.activity;
                int i3 = LocationPermissionActivity.initialValue;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:jp.taltetia.belnerio"));
                intent.addFlags(268435456);
                activity2.startActivity(intent);
                activity2.awaitingSettingsReturn = true;
                return;
            default:
                LocationPermissionActivity activity = this.activity;
                int i = LocationPermissionActivity.initialValue;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
