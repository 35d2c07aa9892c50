/*
 * Exercises the graph screen that MainActivity shows first: the span buttons, the reload after the
 * refresh broadcast, the location switch with its permission and confirmation steps, and the
 * exact-alarm alert. Each test launches with a pressure sensor and the privacy terms accepted. All
 * but the last test allow exact alarms first; the last leaves them disallowed so that the alert is
 * shown. Broadcasts and dialog clicks are handled on the main looper, so each is followed by
 * idling it before the checks.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.allowExactAlarms;
import static jp.taltetia.belnerio.MainActivityTest.app;
import static jp.taltetia.belnerio.MainActivityTest.current;
import static jp.taltetia.belnerio.MainActivityTest.insert;
import static jp.taltetia.belnerio.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import chart.TimeAxisFormatter;

@RunWith(RobolectricTestRunner.class)
public class GraphFragmentTest {

    @Before
    public void setUp() {
        MainActivityTest.addPressureSensor();
        MainActivityTest.acceptPrivacy();
    }

    /**
     * Valid only while the graph is the current fragment, as it is right after launch; otherwise
     * the cast fails.
     */
    static GraphFragment graph(MainActivity activity) {
        return (GraphFragment) current(activity);
    }

    @Test
    public void spanButtonSavesHoursAndRescalesTheAxis() {
        allowExactAlarms();
        GraphFragment graph = graph(launch());

        RadioGroup group = graph.requireView().findViewById(R.id.RadioGroupSpan);
        // The span is chosen by the radio button tagged 24, and 24 is then what the preference and
        // the formatter are expected to hold.
        group.check(group.findViewWithTag("24").getId());

        // The choice is stored as an int under graph_hours and, in the same step, passed to the
        // axis formatter.
        assertEquals(24, PreferenceManager.getDefaultSharedPreferences(app()).getInt("graph_hours", 0));
        assertEquals(24, ((TimeAxisFormatter) graph.belnerioChart.getXAxis().f).hours);
        // The comparison uses zero tolerance, so the value must equal the product 24 × 900000
        // exactly.
        assertEquals(24 * 900000f, graph.belnerioChart.getXAxis().o, 0f);
    }

    @Test
    public void refreshWhileResumedReloadsTheLatestReading() {
        allowExactAlarms();
        long now = System.currentTimeMillis();
        // The first reading, 100000 Pa, is stored before launch and shown as 1000.00. The second,
        // 99000 Pa, is stored only after launch, so it can appear only through the refresh.
        insert(now - 3 * MainActivityTest.HOUR, 100000);
        GraphFragment graph = graph(launch());
        TextView latest = graph.requireView().findViewById(R.id.textBarometer);

        insert(now, 99000);
        // BELNERIO_REFRESH is sent through LocalBroadcastManager, and idling delivers it to the
        // resumed fragment.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("BELNERIO_REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.format(Locale.getDefault(), "%.2f hPa", 990.00f), latest.getText().toString());
        y2.i_2 series = graph.belnerioChart.getData().e(app().getString(R.string.graph_series_title));
        // The expected last value, 990.00, is the new reading of 99000 Pa divided by 100.
        assertEquals(990.00f, series.e(series.d() - 1).C, 0.001f);
        // The reading older than the reload window stays in the chart.
        assertEquals(1000.00f, series.e(0).C, 0.001f);
    }

    @Test
    public void refreshAfterSeaLevelStoppedWeeksAgoReloadsEveryLaterReading() {
        allowExactAlarms();
        long now = System.currentTimeMillis();
        // The only reading with a sea-level value is 30 days old, at 100000 Pa with 100500 at sea
        // level. The next two readings, two hours and one hour back, come from the shorter insert
        // helper.
        HistoryExportTest.insert(now - 30 * 24 * MainActivityTest.HOUR, 100000, 100500, null, null, null);
        insert(now - 2 * MainActivityTest.HOUR, 100900);
        insert(now - MainActivityTest.HOUR, 100500);
        GraphFragment graph = graph(launch());

        insert(now, 99000);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("BELNERIO_REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();

        // The reload starts at the sea-level series' last entry, 30 days back, and takes every
        // reading since.
        y2.i_2 series = graph.belnerioChart.getData().e(app().getString(R.string.graph_series_title));
        // The last three expected values follow storage order: 100900, 100500 and 99000 Pa give
        // 1009.00, 1005.00 and 990.00.
        assertEquals(1009.00f, series.e(series.d() - 3).C, 0.001f);
        assertEquals(1005.00f, series.e(series.d() - 2).C, 0.001f);
        assertEquals(990.00f, series.e(series.d() - 1).C, 0.001f);
    }

    @Test
    public void locationSwitchNeedsPermissionsToTurnOnAndConfirmsTurningOff() {
        allowExactAlarms();
        // Location starts off so that the test can turn it on.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("location_acquisition", false).apply();
        MainActivity activity = launch();
        SwitchCompat locationSwitch = activity.findViewById(R.id.switchLocation);
        // Activities started during launch are cleared, so the next one read is the permission
        // screen.
        shadowOf(app()).clearNextStartedActivities();

        // Without location permissions the switch falls back and the permission screen opens.
        locationSwitch.setChecked(true);
        assertFalse(locationSwitch.isChecked());
        assertEquals(LocationPermissionActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Fine access alone is not enough: background access is needed too.
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        locationSwitch.setChecked(true);
        assertFalse(locationSwitch.isChecked());

        shadowOf(app()).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        locationSwitch.setChecked(true);
        // With both fine and background access granted, the switch stays on and the preference is
        // saved as true.
        assertTrue(locationSwitch.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("location_acquisition", false));

        // Turning off asks first; "keep on" turns it back on and stores nothing.
        locationSwitch.setChecked(false);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog click completes on the main looper, so the looper goes idle before the switch
        // is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locationSwitch.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("location_acquisition", false));

        locationSwitch.setChecked(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This read defaults to true, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("location_acquisition", true));
    }

    @Test
    public void exactAlarmAlertShowsUntilAllowedAndItsClickAsksForThem() {
        MainActivity activity = launch();
        TextView alert = activity.findViewById(R.id.textViewExactAlarmAlert);
        // Without allowExactAlarms the alert starts visible.
        assertEquals(View.VISIBLE, alert.getVisibility());
        shadowOf(app()).clearNextStartedActivities();

        alert.performClick();
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", asked.getAction());
        // The request names this app's package as its data.
        assertEquals("package:jp.taltetia.belnerio", asked.getDataString());

        allowExactAlarms();
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("EXACT_ALARM_ALERT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, alert.getVisibility());
        // No dialog was shown along the way: the alert text alone carries the request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
