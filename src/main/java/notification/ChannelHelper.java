/*
 * The single place that names and creates the service channel, so callers can call
 * getServiceChannel before every notification without repeating the setup.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The measurement service's notification channel. */
public final class ChannelHelper {
    public static final String SERVICE_CHANNEL_ID = "service";

    /** Makes the channel the first time; afterwards returns it as the user has set it. */
    public static NotificationChannel getServiceChannel(NotificationManager manager) {
        // Looking the channel up first means an existing channel, with the user's settings on it,
        // is returned as it is and not rebuilt.
        NotificationChannel channel = manager.getNotificationChannel(SERVICE_CHANNEL_ID);
        if (channel == null) {
            channel = new NotificationChannel(SERVICE_CHANNEL_ID, "Belnerio", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        return channel;
    }
}
