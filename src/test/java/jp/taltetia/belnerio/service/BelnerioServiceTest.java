/*
 * Runs the measuring service end to end under Robolectric: a boot broadcast goes to BootReceiver,
 * which starts either BelnerioService or BelnerioNoLocService, and boot() builds that service by
 * hand because Robolectric only records started services. Tests then feed a shadow pressure sensor
 * through read() and readPastWindow(), advance the paused main looper with idle(), and inspect the
 * SQLite rows, shared preferences, next alarm, notification, broadcasts and jobs the run left.
 * setUp() stores a calibration of +50 Pa, so every stored pressure is the reading in Pa plus 50.
 * Static flags on NotificationHelper and ErrorLogger are reset around each test.
 */
package jp.taltetia.belnerio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.taltetia.belnerio.BelnerioDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.taltetia.belnerio.receiver.BootReceiver;
import notification.NotificationHelper;
import util.ErrorLogger;

@RunWith(RobolectricTestRunner.class)
public class BelnerioServiceTest {
    /**
     * One minute in milliseconds, the unit the alarm and row-age checks are built from.
     */
    static final long MIN = 60_000L;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Stays null unless addSensor() runs, so tests that skip it see a device with no pressure
     * sensor.
     */
    Sensor sensor;

    @Before
    public void setUp() {
        // The helper's static instance would otherwise carry over from an earlier test.
        NotificationHelper.instance = null;
        // With first_booted false the first start also queues a forced run (see
        // startTooSoonOnlyRearmsUnlessForced); true keeps a boot to the one service start that
        // boot() reads. The 50 Pa calibration turns 1013.25 hPa into 101325 + 50 = 101375 Pa.
        pref.edit().putBoolean("belnerio_service_first_booted", true).putInt("sensor_calibration_pa", 50).apply();
        // With fine location granted and location_acquisition not stored off, the receiver starts
        // BelnerioService; tests that store it false get BelnerioNoLocService.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The flag is static, so a test that sets it would otherwise make later tests count as
        // sensorless.
        ErrorLogger.sensorDisabled = false;
    }

    void addSensor() {
        sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sm).addSensor(sensor);
    }

    void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs everything due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sends the boot broadcast to BootReceiver and runs the service start it asks for. */
    belnerio.BelnerioService boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
        // Broadcasts are delivered through the main looper, so idle(0) lets BootReceiver run
        // before its service start is read.
        idle(0);
        Intent i = shadowOf(app).getNextStartedService();
        // The receiver picks the class; building the same one means the test drives the service it
        // chose.
        Class<? extends belnerio.BelnerioService> cls = i.getComponent().getClassName().equals(BelnerioService.class.getName())
                ? BelnerioService.class : BelnerioNoLocService.class;
        // startId 1 marks the first start command, following create() as the system orders them.
        return Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
    }

    void read(float hPa) {
        // Delivers one event, whose single value is the pressure in hPa, to every listener
        // registered with the shadow sensor manager.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{hPa}).build());
    }

    /** A reading held back in the first 500 ms, then one past them. */
    void readPastWindow(belnerio.BelnerioService service, float hPa) {
        read(hPa - 1);
        // Backdating the first sample by 600 ms puts the next reading past the 500 ms window, so
        // the stored value comes from the second reading: 1013.25 gives 101325 + 50 = 101375 Pa,
        // not 101275 from the held 1012.25.
        service.collector.firstSampleTime = System.currentTimeMillis() - 600;
        read(hPa);
        // Runs the work that the accepted reading posted.
        idle(0);
    }

    List<ContentValues> rows() {
        List<ContentValues> rows = new ArrayList<>();
        SQLiteDatabase db = new BelnerioDbHelper(app, 1).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT at_ms, pa, lat, lng FROM belnerio ORDER BY at_ms", null);
        while (c.moveToNext()) {
            ContentValues row = new ContentValues();
            row.put("at_ms", c.getLong(0));
            row.put("pa", c.getInt(1));
            // A NULL column reads as 0.0 through getDouble, so isNull keeps a missing position as
            // null for the checks.
            row.put("lat", c.isNull(2) ? null : c.getDouble(2));
            row.put("lng", c.isNull(3) ? null : c.getDouble(3));
            rows.add(row);
        }
        c.close();
        db.close();
        return rows;
    }

    ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // The earliest pending alarm; when none is scheduled, nextAlarmIn fails on it.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    long nextAlarmIn() {
        return nextAlarm().getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void bootStoresCalibratedReadingWithPosition() {
        addSensor();
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(35.681236);
        loc.setLongitude(139.767125);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        List<Intent> refresh = new ArrayList<>();
        // The receiver is registered locally, so it counts only LocalBroadcastManager sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh.add(intent);
            }
        }, new IntentFilter("BELNERIO_REFRESH"));

        belnerio.BelnerioService service = boot();
        assertTrue(service instanceof BelnerioService);
        readPastWindow(service, 1013.25f);

        List<ContentValues> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(101375, (int) rows.get(0).getAsInteger("pa"));
        assertEquals(35.681236, rows.get(0).getAsDouble("lat"), 1e-9);
        assertEquals(139.767125, rows.get(0).getAsDouble("lng"), 1e-9);
        assertEquals(1, refresh.size());
        assertEquals(101375, refresh.get(0).getIntExtra("pa", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's text starts with the calibrated pressure; its first 11 characters are
        // exactly 1013.75 hPa.
        assertEquals("1013.75 hPa", shadowOf(nm).getNotification(4097).extras.getCharSequence("android.text").toString().substring(0, 11));
        long in = nextAlarmIn();
        // No span is stored, so the next alarm falls one default 15 minute span ahead, with up to
        // 2 s allowed for time passed since it was set.
        assertTrue(in > 15 * MIN - 2000 && in <= 15 * MIN);
        assertEquals("jp.taltetia.belnerio.action.BOOT_SERVICE_ALARM", shadowOf(nextAlarm().operation).getSavedIntent().getAction());
        // The run must have released the wake lock by the time it ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(b.getAction())));
        // Exactly one job is left pending after the run.
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
    }

    @Test
    public void spanUnder15MinutesIsRaisedUnlessExempt() {
        addSensor();
        pref.edit().putInt("sensor_span_minutes", 5).apply();
        boot();
        // Without a battery exemption, a 5 minute span is raised to 15 and that value is stored.
        assertEquals(15, pref.getInt("sensor_span_minutes", 0));
        assertTrue(nextAlarmIn() > 15 * MIN - 2000);

        // Removing the last run time keeps the second boot from being skipped as too soon after
        // the first, as startTooSoonOnlyRearmsUnlessForced shows.
        pref.edit().putInt("sensor_span_minutes", 5).remove("belnerio_latest_run_at").apply();
        // With the exemption, 5 minutes is kept and the alarm falls 5 minutes ahead.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        boot();
        assertEquals(5, pref.getInt("sensor_span_minutes", 0));
        long in = nextAlarmIn();
        assertTrue(in > 5 * MIN - 2000 && in <= 5 * MIN);
    }

    @Test
    public void startTooSoonOnlyRearmsUnlessForced() {
        addSensor();
        // A last run one minute ago is inside the default 15 minute span, so a normal start is
        // skipped and the alarm re-armed for 15 - 1 = 14 minutes.
        long last = System.currentTimeMillis() - MIN;
        // first_booted false is what makes this first start queue a forced run as well.
        pref.edit().putLong("belnerio_latest_run_at", last).putBoolean("belnerio_service_first_booted", false).apply();
        belnerio.BelnerioService service = boot();
        // Skipped: not measured, the alarm re-armed for the rest of the span.
        assertEquals(last, pref.getLong("belnerio_latest_run_at", 0));
        assertFalse(shadowOf(sm).hasListener(service.collector));
        long in = nextAlarmIn();
        assertTrue(in > 14 * MIN - 2000 && in <= 14 * MIN);
        // The very first start sent a forced run, which measures.
        idle(0);
        Intent forced = shadowOf(app).getNextStartedService();
        assertTrue(forced.getBooleanExtra("force", false));
        // startId 2 because this is the second start command.
        service = Robolectric.buildService(BelnerioService.class, forced).create().startCommand(0, 2).get();
        assertTrue(pref.getLong("belnerio_latest_run_at", 0) > last);
        // Measuring shows as a newer run time and the collector listening to the sensor.
        assertTrue(shadowOf(sm).hasListener(service.collector));
    }

    @Test
    public void rowsOlderThanKeepMonthsArePurged() {
        addSensor();
        // One month is kept and location is off, which also makes the receiver pick
        // BelnerioNoLocService.
        pref.edit().putInt("db_keep_month", 1).putBoolean("location_acquisition", false).apply();
        long now = System.currentTimeMillis();
        SQLiteDatabase db = new BelnerioDbHelper(app, 1).getWritableDatabase();
        for (long age : new long[]{40, 20}) {
            ContentValues cv = new ContentValues();
            // Age in days turned into milliseconds, e.g. 20 × 24 × 60 × 60,000 = 1,728,000,000; 40
            // days is past any month length, 20 days within it.
            cv.put("at_ms", now - age * 24 * 60 * MIN);
            cv.put("pa", 100000);
            db.insert("belnerio", null, cv);
        }
        belnerio.BelnerioService service = boot();
        assertTrue(service instanceof BelnerioNoLocService);
        readPastWindow(service, 1000f);
        List<ContentValues> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(now - 20 * 24 * 60 * MIN, (long) rows.get(0).getAsLong("at_ms"));
        // The 40 day row is purged, the 20 day row kept first in time order, and the new 1000 hPa
        // reading stored last as 100000 + 50 = 100050 Pa.
        assertEquals(100050, (int) rows.get(1).getAsInteger("pa"));
    }

    @Test
    public void deviceWithoutSensorIsFlaggedAndLaterStartsEndAtOnce() {
        pref.edit().putBoolean("location_acquisition", false).apply();
        boot();
        // No sensor was added; idle(200) lets the service finish its startup work before the flag
        // is read.
        idle(200);
        // The default of true means only a stored false passes.
        assertFalse(pref.getBoolean("pressure_sensor_exists", true));
        assertEquals(0, rows().size());
        pref.edit().remove("belnerio_latest_run_at").remove("belnerio_next_run_at").apply();
        boot();
        // A later start on a sensorless device writes neither run time, so it neither measures nor
        // schedules.
        assertFalse(pref.contains("belnerio_latest_run_at") || pref.contains("belnerio_next_run_at"));

        // The sensor switch makes a device with a sensor count as sensorless too.
        addSensor();
        ErrorLogger.sensorDisabled = true;
        // clear() also drops the stored sensor flag, calibration and first_booted, so this boot
        // starts from a blank state with only location off.
        pref.edit().clear().putBoolean("location_acquisition", false).apply();
        boot();
        idle(200);
        assertFalse(pref.getBoolean("pressure_sensor_exists", true));
    }

    @Test
    public void locationTimeoutSavesRowWithoutPosition() {
        addSensor();
        // Location is granted but no last known fix is set, so the reading waits for a position.
        belnerio.BelnerioService service = boot();
        readPastWindow(service, 1013.25f);
        // Nothing is stored yet while the position is awaited.
        assertEquals(0, rows().size());
        // Within 2 s the wait gives up and the reading is saved with NULL latitude and longitude.
        idle(2000);
        List<ContentValues> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(101375, (int) rows.get(0).getAsInteger("pa"));
        assertTrue(rows.get(0).getAsDouble("lat") == null && rows.get(0).getAsDouble("lng") == null);
    }
}
