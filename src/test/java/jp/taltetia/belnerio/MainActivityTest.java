/*
 * Runs the main screen under Robolectric and checks its start-up decisions, its graph, its menu
 * and the dialogs it raises. The static helpers build the device state first: a pressure sensor,
 * permission for exact alarms, an accepted privacy policy and stored readings. Only then does
 * launch() create the activity, because the activity reads that state while it starts. After
 * launch, each test answers a dialog or picks a menu item, drains the main looper, and then checks
 * fragments, stored preferences, started intents or database rows. The other test classes reuse
 * app() and the setup helpers.
 */
package jp.taltetia.belnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Locale;

import jp.taltetia.belnerio.service.BelnerioNoLocService;

import app.ui.ExportFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One hour in milliseconds, 3,600,000, used to place inserted readings in the past.
     */
    static final long HOUR = 60L * 60L * 1000L;

    /**
     * The other test classes import this statically, so they all share one Application and its
     * default preferences.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric's sensor manager starts with no pressure sensor, so without this call the
     * activity takes the no-sensor path.
     */
    static void addPressureSensor() {
        SensorManager sm = (SensorManager) app().getSystemService("sensor");
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
    }

    /**
     * Writes one row with only at_ms and pa, which are milliseconds and pascals, so 101325 is
     * shown as 1013.25 hPa.
     */
    static void insert(long atMs, int pa) {
        SQLiteDatabase db = new BelnerioDbHelper(app(), 1).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("at_ms", atMs);
        cv.put("pa", pa);
        db.insert("belnerio", null, cv);
        db.close();
    }

    /**
     * The extra idle runs work posted during setup, such as dialogs and fragment transactions,
     * before the test inspects the screen.
     */
    static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Matches on the title view of shown dialogs that are still open, and returns null when none
     * matches, so it also serves to check that a dialog is absent.
     */
    static AlertDialog dialogTitled(String title) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
            if (d.isShowing() && t != null && title.contentEquals(t.getText())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Any nonzero timestamp counts as accepted; the privacy test shows that accepting stores a
     * value above 0 and that no dialog comes up after that.
     */
    static void acceptPrivacy() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("privacy_policy_accept", 1L).apply();
    }

    /**
     * Without this the activity raises the exact-alarm dialog, which
     * exactAlarmDialogAsksAndShowsAgainWhileNotAllowed relies on.
     */
    static void allowExactAlarms() {
        shadowOf((AlarmManager) app().getSystemService("alarm")).setCanScheduleExactAlarms(true);
    }

    @Test
    public void withoutPressureSensorShowsDialogAndFinishesWhenItCloses() {
        // The privacy policy is accepted so that the only dialog left to find is the one about the
        // missing sensor.
        acceptPrivacy();
        MainActivity activity = launch();

        AlertDialog dialog = dialogTitled(app().getString(R.string.alert_pressure_sensor_not_exists_title));
        assertNotNull(dialog);
        // The toolbar view cannot be found, which the test expects when the sensor is missing.
        assertNull(activity.findViewById(R.id.toolbar));
        // The default is true, so this passes only if false was written explicitly.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("pressure_sensor_exists", true));

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withSensorAndEmptyStoreShowsGraphAndPrivacyDialog() {
        // No acceptPrivacy here, so the privacy dialog must appear next to the graph.
        addPressureSensor();
        allowExactAlarms();
        MainActivity activity = launch();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof GraphFragment);
        assertNotNull(dialogTitled(app().getString(R.string.confirm_privacy_policy_title)));
        // With no rows stored, the maximum shows dashes instead of a number.
        assertEquals("--- hPa", ((TextView) activity.findViewById(R.id.textMaxBarometer)).getText().toString());
        // The first launch opens the location permission screen and starts the measurement.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LocationPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("first_location_permission_confirmed", false));
    }

    @Test
    public void launchMeasuresWithoutHoldingAWakeLock() {
        addPressureSensor();
        allowExactAlarms();
        acceptPrivacy();
        // Not the service's first run, which also sends BootReceiver its own wakeful start.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("belnerio_service_first_booted", true).apply();
        launch();

        // The first started service is the measuring service, which the test then runs by hand.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(BelnerioNoLocService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        belnerio.BelnerioService service = Robolectric.buildService(BelnerioNoLocService.class, start).create().startCommand(0, 1).get();
        // collector.firstSampleTime is set 600 ms into the past before the single sensor event is
        // sent.
        service.collector.firstSampleTime = System.currentTimeMillis() - 600;
        SensorManager sm = (SensorManager) app().getSystemService("sensor");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(new float[]{1013.25f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        // The one event of 1013.25 hPa must produce exactly one stored row.
        assertEquals(1, new BelnerioDbHelper(app(), 1).getReadableDatabase().rawQuery("SELECT pa FROM belnerio", null).getCount());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The check passes whether no wake lock was ever made or one was made and then released.
        assertTrue(lock == null || !lock.isHeld());
    }

    @Test
    public void graphShowsLatestReadingLowHighTrendAndChartEntries() {
        addPressureSensor();
        allowExactAlarms();
        acceptPrivacy();
        long now = System.currentTimeMillis();
        // Pressures of 100000, 100900, 100500 and 101325 Pa, taken 3 h, 2 h, 1 h and 1 min ago,
        // give a minimum of 1000.00, a maximum and latest of 1013.25, and a newest reading above
        // the ones before it.
        insert(now - 3 * HOUR, 100000);
        insert(now - 2 * HOUR, 100900);
        insert(now - HOUR, 100500);
        insert(now - 60000L, 101325);

        MainActivity activity = launch();

        assertEquals(String.format(Locale.getDefault(), "%.2f hPa", 1013.25f),
                ((TextView) activity.findViewById(R.id.textBarometer)).getText().toString());
        assertEquals(String.format(Locale.getDefault(), "%.2f hPa", 1000.00f),
                ((TextView) activity.findViewById(R.id.textMinBarometer)).getText().toString());
        assertEquals(String.format(Locale.getDefault(), "%.2f hPa", 1013.25f),
                ((TextView) activity.findViewById(R.id.textMaxBarometer)).getText().toString());
        ImageView trend = activity.findViewById(R.id.imageViewTrend);
        // The trend icon is identified by the resource it was inflated from.
        assertEquals(R.drawable.increasing, shadowOf(trend.getDrawable()).getCreatedFromResId());
        GraphFragment graph = (GraphFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        y2.i_2 series = graph.belnerioChart.getData().e(app().getString(R.string.graph_series_title));
        // A TreeSet sorts and de-duplicates the values, so the comparison below is in ascending
        // order and not in time order: 1000.0, 1005.0, 1009.0, 1013.25.
        java.util.Set<Float> values = new java.util.TreeSet<>();
        for (int i = 0; i < series.d(); i++) {
            values.add(series.e(i).C);
        }
        assertEquals("[1000.0, 1005.0, 1009.0, 1013.25]", values.toString());
        // The newest reading, 101325 Pa, is expected as the final chart value.
        assertEquals(1013.25f, series.e(series.d() - 1).C, 0.001f);
    }

    @Test
    public void menuNavigatesBetweenScreensThroughTheBackStack() {
        addPressureSensor();
        allowExactAlarms();
        acceptPrivacy();
        MainActivity activity = launch();

        // Graph is the root and is not on the back stack; history adds entry 1 and export adds
        // entry 2.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        shadowOf(Looper.getMainLooper()).idle();
        // Asking for history again pops back to its entry instead of stacking a copy.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof HistoryFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The export screen is pushed again on top of history, so the back stack holds two entries
        // before the graph item clears it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof ExportFragment);
        // The graph item pops back to the first screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_graph));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof GraphFragment);
        // Zero entries means the graph item popped every screen rather than adding a new one.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void privacyAnswersOpenThePolicyStoreTheAcceptanceOrQuit() {
        addPressureSensor();
        allowExactAlarms();
        String title = app().getString(R.string.confirm_privacy_policy_title);

        launch();
        // Activities started during launch are cleared, so the next started activity is the one
        // the neutral button opens.
        shadowOf(app()).clearNextStartedActivities();
        click(dialogTitled(title), DialogInterface.BUTTON_NEUTRAL);
        Intent policy = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(app().getString(R.string.url_privacy_policy), policy.getDataString());

        // The preferences carry over from the first launch, which did not accept, so the dialog
        // shows again here.
        MainActivity declined = launch();
        click(dialogTitled(title), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("privacy_policy_accept"));

        launch();
        click(dialogTitled(title), DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getLong("privacy_policy_accept", 0) > 0);
        // Resetting the shadow's list of dialogs means only dialogs from the next launch can
        // match.
        ShadowDialog.reset();
        launch();
        // The acceptance stored by the third launch stops the dialog on the fourth.
        assertNull(dialogTitled(title));
    }

    @Test
    public void exactAlarmDialogAsksAndShowsAgainWhileNotAllowed() {
        addPressureSensor();
        acceptPrivacy();
        // Exact alarms are not allowed here, so the exact-alarm dialog is raised on launch.
        MainActivity activity = launch();
        String title = app().getString(R.string.exact_alarm_title);
        shadowOf(app()).clearNextStartedActivities();

        click(dialogTitled(title), DialogInterface.BUTTON_POSITIVE);
        // The settings page is started for a result, so the activity can check the permission
        // again when it comes back.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", asked.getAction());
        assertEquals("package:jp.taltetia.belnerio", asked.getDataString());

        // The dialog list is cleared so that the lookup below finds only the dialog shown after
        // the result.
        ShadowDialog.reset();
        // Canceling while exact alarms are still not allowed brings the dialog back with the
        // second message text.
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialogTitled(title).findViewById(android.R.id.message);
        assertEquals(app().getString(R.string.exact_alarm_message2), message.getText().toString());
    }

    @Test
    public void notificationPermissionIsAskedAndTheNotificationPostedAfterIt() {
        addPressureSensor();
        allowExactAlarms();
        acceptPrivacy();
        MainActivity activity = launch();

        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // The request is answered with its own code and permissions and the value 0, which is a
        // grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService("notification");
        // The test expects a notification with id 4097 to be posted once the permission has been
        // granted.
        assertNotNull(shadowOf(nm).getNotification(4097));
    }

    @Test
    public void menuItemsStartTheirJobs() {
        addPressureSensor();
        allowExactAlarms();
        acceptPrivacy();
        MainActivity activity = launch();
        shadowOf(app()).clearNextStartedActivities();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent settings = shadowOf(app()).getNextStartedActivity();
        // The settings intent picks the general preference page through the fragment extra that
        // openSettings in ServerJobsTest also uses.
        assertEquals(SettingsActivity.GeneralPreferenceFragment.class.getName(), settings.getStringExtra(":android:show_fragment"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_force_alarm));
        // The last broadcast sent is taken, because launch may already have sent others.
        Intent force = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("jp.taltetia.belnerio.action.BOOT_SERVICE_ALARM", force.getAction());
        assertTrue(force.getBooleanExtra("force", false));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_belnerio_register));
        android.app.job.JobScheduler js = (android.app.job.JobScheduler) app().getSystemService("jobscheduler");
        assertEquals(1, js.getAllPendingJobs().size());

        SQLiteDatabase db = new BelnerioDbHelper(app(), 1).getWritableDatabase();
        // A row with both pa_sea and alt filled, so the menu action has values to clear.
        db.execSQL("INSERT INTO belnerio (at_ms, pa, lat, lng, pa_sea, alt) VALUES (1, 100000, 35.0, 139.0, 101000, 80)");
        db.close();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_sea_level_with_alt));
        model.BarometerReading cleared = new BelnerioDbHelper(app(), 1).getRecentReading(0);
        // Both fields read back null after the action, not zero.
        assertNull(cleared.seaLevelPressure);
        assertNull(cleared.altitude);

        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The graph screen is current, so its own menu item is hidden while history is still
        // offered.
        assertFalse(menu.findItem(R.id.action_graph).isVisible());
        assertTrue(menu.findItem(R.id.action_history).isVisible());
    }

    /**
     * The fragment now in the container; the navigation test uses it to see which screen is
     * showing.
     */
    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A local wrapper, because assertNull is not statically imported in this class.
     */
    static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
