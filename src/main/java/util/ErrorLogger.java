/*
 * Static entry points for starting the measurement service and redrawing the widgets. start and
 * report build the same intent and differ only in whether a wake lock is held. That intent chooses
 * the location-capable service from a preference and the location permissions, and it carries the
 * caller's extras. The sensor flag is a plain static that both getters read.
 */
package util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import jp.taltetia.belnerio.BelnerioWidgetProvider;
import jp.taltetia.belnerio.PermissionHelper;
import jp.taltetia.belnerio.service.BelnerioNoLocService;
import jp.taltetia.belnerio.service.BelnerioService;

import timber.log.Timber;

/** Starts the measurement, redraws the widgets, and holds the sensor switch and the log set-up. */
public final class ErrorLogger {
    /** When set, the device counts as having no pressure sensor. */
    public static boolean sensorDisabled;

    /**
     * isSensorDisabled and isPressureSensorIgnored return the same flag.
     */
    public static boolean isSensorDisabled() {
        return sensorDisabled;
    }

    public static boolean isPressureSensorIgnored() {
        return sensorDisabled;
    }

    public static void initialize(Context context) {
        // A debug tree is planted only when none exists, so repeated calls don't print every line
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    /**
     * Starts the measurement service as a wakeful start with the bundle as extras:
     * BelnerioNoLocService when location acquisition is off or not permitted. Only BootReceiver's
     * start is wakeful, since only its marker makes the service release the lock.
     */
    public static void start(Context context, Bundle bundle) {
        WakefulBroadcastReceiver.startWakefulService(context, serviceIntent(context, bundle));
    }

    /** Starts the same service without a wake lock. */
    public static void report(Context context, Bundle bundle) {
        context.startService(serviceIntent(context, bundle));
    }

    private static Intent serviceIntent(Context context, Bundle bundle) {
        // Location needs the preference, which counts as true when never set, and at least one of
        // the fine or coarse permissions. With the preference on but neither permission granted,
        // BelnerioNoLocService is started.
        boolean location = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("location_acquisition", true)
                && (PermissionHelper.checkFineLocation(context) == PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.checkCoarseLocation(context) == PackageManager.PERMISSION_GRANTED);
        Intent intent = new Intent(context, location ? BelnerioService.class : BelnerioNoLocService.class);
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /** Asks BelnerioWidgetProvider to redraw all its widgets. */
    public static void notifyUpdateWidget(Context context) {
        // Every widget placed from this provider is listed, and one broadcast carries all their
        // ids at once.
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, BelnerioWidgetProvider.class));
        Intent intent = new Intent(context, BelnerioWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    public static void update(Context context) {
        notifyUpdateWidget(context);
    }
}
