/*
 * Sends the user to the system battery optimization screens from the settings switch. The result
 * comes back to the fragment's onActivityResult under request code 1, where the switch is re-read
 * from PowerManager.
 */
package jp.taltetia.belnerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.Preference;
import android.provider.Settings;


public final class BatteryOptimizationClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.GeneralPreferenceFragment fragment;

    public BatteryOptimizationClickListener(SettingsActivity.GeneralPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The fragment attaches this listener only on API 23 and above, where these settings actions
     * exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        Activity activity = fragment.getActivity();
        PowerManager manager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
        // When the app is already exempt the general settings list opens. Otherwise a direct request
        // for this package is shown.
        if (PermissionHelper.isIgnoringBatteryOptimizations(manager)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:jp.taltetia.belnerio"));
        }
        // Request code 1 is what GeneralPreferenceFragment.onActivityResult matches to refresh the
        // switch and the sensor interval list; the result code itself is not consulted there.
        fragment.startActivityForResult(intent, 1);
        return true;
    }
}
