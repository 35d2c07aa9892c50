/*
 * Handles two activity results for MainActivity. Kind 0 gets a Boolean and, whatever its value,
 * posts the app notification through the shared NotificationHelper. Any other kind gets an
 * ActivityResult that it does not read. If exact alarms can be scheduled, it broadcasts
 * EXACT_ALARM_ALERT locally; otherwise it calls showExactAlarmDialog(false).
 */
package app.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.taltetia.belnerio.MainActivity;

import notification.NotificationHelper;

public final class MainActivityResultCallback implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public MainActivityResultCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                Boolean isGranted = (Boolean) result;
                Context baseContext = activity.getBaseContext();
                // The helper is a lazily created static instance, built from the base context on
                // first use and reused after that.
                if (NotificationHelper.instance == null) {
                    NotificationHelper.instance = new NotificationHelper(baseContext);
                }
                NotificationHelper helper = NotificationHelper.instance;
                // Posting again with the same id replaces the notification already shown under it.
                helper.notificationManager().notify(NotificationHelper.NOTIFICATION_ID, helper.buildNotification());
                return;
            default:
                ActivityResult exactAlarmResult = (ActivityResult) result;
                AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // The decision depends on the current AlarmManager state, not on anything in the
                // returned result.
                if (am.canScheduleExactAlarms()) {
                    Intent intent = new Intent("EXACT_ALARM_ALERT");
                    // The intent goes through LocalBroadcastManager, so only receivers registered
                    // with it in this process get the intent.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    activity.showExactAlarmDialog(false);
                }
                return;
        }
    }
}
