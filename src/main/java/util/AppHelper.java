/*
 * Keeps one lazily created analytics instance in a static field. Event and screen logging create
 * it on demand, but error logging forwards to it only if it already exists, so errors raised
 * before initialize or after release reach only the log.
 */
package util;

import android.app.backup.BackupManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import timber.log.Timber;

/** Analytics, error reporting (through the analytics stand-in and the log) and small helpers. */
public final class AppHelper {
    public static FirebaseAnalytics analytics;

    public static void initialize(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Drops the instance; the next logEvent or logScreen recreates it from the context it is
     * given.
     */
    public static void release(Context context) {
        analytics = null;
    }

    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logEvent(Context context, String name, Map params) {
        // Keys and values are turned into strings with String.valueOf, so a null value arrives as
        // the text "null"; with no map the event has an empty bundle.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Object key : params.keySet()) {
                bundle.putString(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        if (analytics == null) {
            initialize(context);
        }
        analytics.logEvent(name, bundle);
    }

    public static void logScreen(Context context, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        if (analytics == null) {
            initialize(context);
        }
        analytics.logEvent("screen_view", bundle);
    }

    public static void logError(Throwable error) {
        // The log entry is written whether or not analytics exists.
        Timber.e(error);
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", String.valueOf(error));
            analytics.logEvent("app_error", bundle);
        }
    }

    public static void logException(Exception exception) {
        logError(exception);
    }

    public static void reportException(Exception exception) {
        logError(exception);
    }

    public static void notifySettingsChanged(Context context) {
        // Tells the backup service that this package's data changed, so the settings can be backed
        // up again.
        BackupManager.dataChanged(context.getPackageName());
    }

    /** scheme then rest: ("//host/x", "http:") gives "http://host/x". */
    public static String concat(String rest, String scheme) {
        return scheme + rest;
    }
}
