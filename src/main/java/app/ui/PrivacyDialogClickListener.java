/*
 * Handles the other privacy-dialog actions, picked by mode. 0 opens the policy URL from resources
 * in a viewer and logs neutral_button. 1 logs negative_button, finishes the activity and kills the
 * process. Any other mode uses the activity's activityLauncher to request the system screen that
 * lets this package schedule exact alarms.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import util.AppHelper;

import java.util.HashMap;

import jp.taltetia.belnerio.MainActivity;
import jp.taltetia.belnerio.R;

public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final MainActivity activity;

    public PrivacyDialogClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:

                Uri uriParse = Uri.parse(activity.getString(R.string.url_privacy_policy));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uriParse);
                // If no app can view the URL, startActivity throws ActivityNotFoundException and
                // the log below is skipped.
                activity.startActivity(intent);

                HashMap<String, String> map = new HashMap<>();
                map.put("action", "neutral_button");
                AppHelper.logEvent(activity.getApplicationContext(), "confirm_privacy_policy_dialog", map);
                break;
            case 1:

                HashMap<String, String> map3 = new HashMap<>();
                map3.put("action", "negative_button");
                AppHelper.logEvent(activity.getApplicationContext(), "confirm_privacy_policy_dialog", map3);
                activity.finish();
                // Ends the process at once, which is why the log call comes first; nothing after
                // this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:

                Intent intent2 = new Intent();
                // This action string is the value of Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                // and the package URI names which app's entry the screen shows.
                intent2.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                intent2.setData(Uri.parse("package:jp.taltetia.belnerio"));
                activity.activityLauncher.launch(intent2);
                break;
        }
    }
}
