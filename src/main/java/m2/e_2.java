package m2;

import android.app.AlarmManager;
import android.app.PendingIntent;

/** Allow-while-idle alarms: exact when the app may set them, else inexact. */
public final class e_2 {
    public static void l(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }

    public static void v(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
