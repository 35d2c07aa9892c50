/*
 * When the widget graph hours change, broadcasts an app widget update to every
 * BelnerioWidgetProvider instance. It then forwards to the shared summary listener, which it
 * replaces as this preference's change listener.
 */
package jp.taltetia.belnerio;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

public final class WidgetRefreshListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        Context context = preference.getContext();
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, BelnerioWidgetProvider.class);
        Intent intent = new Intent(context, BelnerioWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // getAppWidgetIds gives all placed widgets of this provider; an empty array is still sent
        // when none exist.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, instance.getAppWidgetIds(componentName));
        context.sendBroadcast(intent);
        SettingsActivity.summaryListener.onPreferenceChange(preference, object);
        return true;
    }
}
