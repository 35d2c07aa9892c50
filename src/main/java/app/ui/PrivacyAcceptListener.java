/*
 * Handles acceptance of the privacy policy dialog: stores the current time in ms under
 * privacy_policy_accept and logs a confirm_privacy_policy_dialog event with action
 * positive_button. The button argument is not read, so any click it receives does the same.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import util.AppHelper;

import java.util.Date;
import java.util.HashMap;

import jp.taltetia.belnerio.MainActivity;

public final class PrivacyAcceptListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences preferences;

    public PrivacyAcceptListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.activity;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong("privacy_policy_accept", new Date().getTime());
        // apply writes the preference asynchronously.
        edit.apply();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "positive_button");
        // Logs with the application context rather than the activity.
        AppHelper.logEvent(context.getApplicationContext(), "confirm_privacy_policy_dialog", map);
    }
}
