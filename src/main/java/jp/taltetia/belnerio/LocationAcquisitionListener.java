/*
 * Guards the location acquisition switch. Turning it on from the UI first checks location
 * permissions; if they are missing, it opens LocationPermissionActivity with request code 2 and
 * refuses the change. On every accepted path it enables server_send to match the switch, and
 * enables server_send_minutes only when server_send is also stored on, with true when absent. The
 * fragment's onActivityResult later rebuilds these switches from stored values.
 */
package jp.taltetia.belnerio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;


public final class LocationAcquisitionListener implements Preference.OnPreferenceChangeListener {
    public final Context context;

    public final SettingsActivity.GeneralPreferenceFragment fragment;

    public LocationAcquisitionListener(SettingsActivity.GeneralPreferenceFragment generalPreferenceFragment, Context context) {
        this.fragment = generalPreferenceFragment;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        boolean booleanValue = (Boolean)object;
        SettingsActivity.GeneralPreferenceFragment fragment = this.fragment;
        if (booleanValue) {
            // In onCreate this runs before the listener is attached, so the permission prompt is
            // skipped while the screen is built and only the enabling below happens.
            if (preference.getOnPreferenceChangeListener() != null) {
                int fineLocation = PermissionHelper.checkFineLocation(context);
                int sdkInt = Build.VERSION.SDK_INT;
                int granted = 0;
                // A result of 0 counts as granted. Before API 29 background location needs no
                // separate grant, and before API 31 the coarse check reuses the fine result.
                int backgroundLocation = (sdkInt >= 29) ? PermissionHelper.checkBackgroundLocation(context) : 0;
                int coarseLocation = (sdkInt >= 31) ? PermissionHelper.checkCoarseLocation(context) : fineLocation;
                // Fine or coarse location, plus background location, must be granted.
                if ((fineLocation == 0 || coarseLocation == 0) && (backgroundLocation == 0)) {
                    granted = 1;
                }
                if (granted == 0) {
                    Intent intent = new Intent(context, LocationPermissionActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    fragment.startActivityForResult(intent, 2);
                    // Returning false keeps the switch off until the permission screen returns.
                    return false;
                }
            }
        }
        Preference serverSendPreference = fragment.findPreference("server_send");
        Preference serverSendMinutesPreference = fragment.findPreference("server_send_minutes");
        if (serverSendPreference != null) {
            serverSendPreference.setEnabled(booleanValue);
        }
        if (serverSendMinutesPreference != null) {
            serverSendMinutesPreference.setEnabled(serverSendPreference.getSharedPreferences().getBoolean(serverSendPreference.getKey(), true) && booleanValue);
        }
        return true;
    }
}
