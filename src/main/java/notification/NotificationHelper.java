/*
 * Builds the service's notification from the newest stored reading and starts a service in the
 * foreground with it. buildNotification makes sure the channel exists, sets the icon, the title
 * and a tap action that opens the app's launch activity, then reads the latest row to set the
 * text. startForegroundDefault keeps one lazily created helper in instance, while
 * startForegroundWithType uses this helper and also passes a foreground service type.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.text.format.DateFormat;

import jp.taltetia.belnerio.BelnerioDbHelper;

import java.util.Locale;

import jp.taltetia.belnerio.R;
import model.BarometerReading;

/** Notification 4097 on the service channel, showing the latest reading. */
public final class NotificationHelper {
    public static final int NOTIFICATION_ID = 4097;
    public static NotificationHelper instance;
    public final Context context;

    public NotificationHelper(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final Notification buildNotification() {
        // The channel has to exist before a notification is posted on it; the returned channel is
        // not needed here.
        ChannelHelper.getServiceChannel(notificationManager());
        // setOnlyAlertOnce stops later rebuilds of the same notification from alerting again, and
        // FLAG_IMMUTABLE keeps the tap intent unchangeable.
        Notification.Builder builder = new Notification.Builder(context, ChannelHelper.SERVICE_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_outline_location_on_24)
                .setContentTitle(context.getString(R.string.app_name))
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE));
        // A new helper reads the newest row on every build; when there are no rows yet, the
        // notification has a title but no text.
        BarometerReading latest = new BelnerioDbHelper(context, 1).getRecentReading(0);
        if (latest != null) {
            // Pa is divided by 100 to show hPa, so 101325 Pa appears as 1013.25 hPa, with the
            // default locale's decimal mark.
            builder.setContentText(String.format(Locale.getDefault(), "%.2f hPa  %s",
                    latest.pressure / 100.0f, DateFormat.format("yyyy/MM/dd HH:mm", latest.time)));
        }
        return builder.build();
    }

    public final void startForegroundWithType(Service service, int type) {
        service.startForeground(NOTIFICATION_ID, buildNotification(), type);
    }

    public static void startForegroundDefault(Context context, Service service) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        service.startForeground(NOTIFICATION_ID, instance.buildNotification());
    }
}
