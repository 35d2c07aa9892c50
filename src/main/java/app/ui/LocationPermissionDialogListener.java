/*
 * Button handler for location permission dialogs. Selector 0 requests background location in the
 * app when a rationale is due; otherwise it opens the app's details page in system settings.
 * Selector 1 always opens that page, and any other selector goes back. After each settings launch,
 * the activity's awaitingSettingsReturn flag is set.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.taltetia.belnerio.LocationPermissionActivity;
import jp.taltetia.belnerio.PermissionHelper;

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
                // When a rationale is due, background location is requested in the app. Otherwise the
                // user is sent to the app's details page in settings.
                boolean requestInApp = PermissionHelper.shouldShowBackgroundLocationRationale(activity);
                if (requestInApp) {
                    String[] permissions = {"android.permission.ACCESS_BACKGROUND_LOCATION"};
                    PermissionHelper.requestBackgroundLocation(activity, permissions);
                    return;
                }
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package: URI tells settings which app's details page to open, here the
                // hard-coded jp.taltetia.belnerio.
                settingsIntent.setData(Uri.parse("package:jp.taltetia.belnerio"));
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, not on top of
                // this activity's task.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingsIntent);
                activity.awaitingSettingsReturn = true;
                return;
            case 1:
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:jp.taltetia.belnerio"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.awaitingSettingsReturn = true;
                return;
            default:
                // Any other selector behaves like the back button, through the activity's
                // OnBackPressedDispatcher.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
