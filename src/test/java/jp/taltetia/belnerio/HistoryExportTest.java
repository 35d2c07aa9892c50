/*
 * Drives the history list and the CSV export screen through MainActivity's menu, with readings
 * written straight into the database table. Every reading falls on one fixed day built by at(), so
 * times and file names are predictable. Export tests compare the whole written file: a header
 * naming the zone and chosen columns, one CRLF-ended line per reading in range, and a name built
 * from the range's ends. run() skips the screen and calls the task's background step directly, so
 * a test can set the range and columns without the pickers.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.app;
import static jp.taltetia.belnerio.MainActivityTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import app.ui.CsvExportTask;
import app.ui.ExportFragment;
import app.ui.ExportParams;

@RunWith(RobolectricTestRunner.class)
public class HistoryExportTest {

    @Before
    public void setUp() throws Exception {
        // The two screens are app-wide singletons: each test starts with new ones.
        HistoryFragment.instance = null;
        ExportFragment.instance = null;
        // The sensor, exact alarms and privacy acceptance are set before any launch, as in the
        // other screen tests.
        MainActivityTest.addPressureSensor();
        MainActivityTest.allowExactAlarms();
        MainActivityTest.acceptPrivacy();
        // The export task's background work runs to completion inside execute().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the first test's cache folder per authority; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is read through reflection with a null instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so seconds and milliseconds are 0 and equal hours and
        // minutes give equal instants in the local zone.
        c.clear();
        c.set(2024, Calendar.JANUARY, 15, hour, minute, 0);
        return c.getTimeInMillis();
    }

    static void insert(long atMs, int pa, Integer paSea, Integer alt, Double lat, Double lng) {
        // Each row uses a fresh helper that is closed afterwards, so the row is written before any
        // screen queries the table.
        SQLiteDatabase db = new BelnerioDbHelper(app(), 1).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("at_ms", atMs);
        cv.put("pa", pa);
        // Null arguments are put as nulls, which leaves those columns empty in rows without sea
        // level, altitude or position.
        cv.put("pa_sea", paSea);
        cv.put("alt", alt);
        cv.put("lat", lat);
        cv.put("lng", lng);
        db.insert("belnerio", null, cv);
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity open(int menuId) {
        MainActivity activity = MainActivityTest.launch();
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        // Idling lets the screen change started by the menu item finish before current() is read.
        idle();
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static File csv(String span) {
        // The export sits in an export folder of the external cache and is named after its span as
        // start-end, each end written as yyyyMMddHHmm.
        return new File(app().getExternalCacheDir(), "export/belnerio_" + span + ".csv");
    }

    static String header(String columns) {
        // The zone name comes from DateFormat in the test machine's default zone. columns either
        // starts with a comma or is empty.
        return "DateTime(" + DateFormat.format("z", 0L) + "),Pa" + columns + "\r\n";
    }

    /** Taps a date text, then sets 2024/01/15 in the date picker and hour:minute in the time picker. */
    static void pick(View root, int id, int hour, int minute) {
        root.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void export(View root) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // Drops what the launch started, so the next one read is the chooser.
        }
        root.findViewById(R.id.buttonExport).performClick();
        // Idling after the click lets the export, which runs inline under the executor override,
        // finish and start the chooser.
        idle();
    }

    static int run(ExportFragment export, long from, long to, boolean all) {
        ExportParams params = new ExportParams();
        params.from = from;
        params.to = to;
        params.includeMslp = all;
        params.includeAltitude = all;
        params.includeLatLng = all;
        // doInBackground runs on the test thread with a single parameter set, and what it returns,
        // the row count, is an Integer.
        Object count = new CsvExportTask(export, export.getContext()).doInBackground(new ExportParams[]{params});
        idle();
        return (Integer) count;
    }

    @Test
    public void historyListsReadingsNewestFirstAndShowsNewOnesAfterRefresh() {
        insert(at(10, 0), 100000, null, null, null, null);
        insert(at(11, 0), 101325, 101800, 40, 35.68123, 139.76712);
        MainActivity activity = open(R.id.action_history);

        RecyclerView list = (RecyclerView) current(activity).getView();
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("2024/01/15 11:00:00", text(newest, R.id.datetime));
        assertEquals("1013.25hPa", text(newest, R.id.hpa));
        // Latitude and longitude are cut to four decimals, so 35.68123 shows as 35.6812; altitude
        // gets m, and pressures get hPa with two decimals.
        assertEquals("35.6812,139.7671", text(newest, R.id.latlng));
        assertEquals("40m", text(newest, R.id.alt));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.sea_level_label).getVisibility());
        assertEquals("1018.00hPa", text(newest, R.id.sea_level_hpa));
        View older = list.getChildAt(1);
        assertEquals("2024/01/15 10:00:00", text(older, R.id.datetime));
        assertEquals("1000.00hPa", text(older, R.id.hpa));
        // The row with nulls shows an empty position and altitude, and it hides both sea-level
        // views rather than removing them.
        assertEquals("", text(older, R.id.latlng));
        assertEquals("", text(older, R.id.alt));
        assertEquals(View.INVISIBLE, older.findViewById(R.id.sea_level_label).getVisibility());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.sea_level_hpa).getVisibility());

        // A reading stored while the list is shown tops it once the refresh broadcast arrives.
        insert(at(12, 0), 99000, null, null, null, null);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("BELNERIO_REFRESH"));
        idle();
        // The list grows from two rows to three, and the 99000 Pa reading, the latest, moves to
        // the top.
        assertEquals(3, list.getChildCount());
        assertEquals("990.00hPa", text(list.getChildAt(0), R.id.hpa));
    }

    @Test
    public void exportWritesPickedRangeWithChosenColumnsAndOffersTheFile() throws Exception {
        insert(at(10, 0), 100000, 100500, 12, 35.0, 139.0);
        insert(at(11, 0), 101325, 101800, 40, 35.68123, 139.76712);
        insert(at(12, 0), 101000, 101400, 41, 35.5, 139.5);
        insert(at(13, 0), 99000, 99500, 42, 36.0, 140.0);
        MainActivity activity = open(R.id.action_export);
        View root = current(activity).getView();
        // Before any pick, the explanation names the first and last stored readings, 10:00 and
        // 13:00.
        assertEquals(activity.getString(R.string.export_span_explain, "2024/01/15 10:00", "2024/01/15 13:00"),
                text(root, R.id.textViewExportSpanExplain));
        assertEquals("To: 2024/01/15 13:00", text(root, R.id.textViewToDatetime));

        pick(root, R.id.textViewFromDatetime, 10, 30);
        pick(root, R.id.textViewToDatetime, 12, 30);
        // Picking 10:30 to 12:30 keeps only the 11:00 and 12:00 readings.
        assertEquals("From: 2024/01/15 10:30", text(root, R.id.textViewFromDatetime));
        ((Switch) root.findViewById(R.id.switchMSLP)).setChecked(true);
        ((Switch) root.findViewById(R.id.switchLatLng)).setChecked(true);
        export(root);

        File file = csv("202401151030-202401151230");
        // With MSLP and position on and altitude off, only those columns follow Pa. Pressures are
        // written as the stored integers and coordinates as the stored doubles, so 35.5 keeps one
        // decimal.
        assertEquals(header(",MSLP(Pa),Latitude,Longitude")
                + "2024/01/15 11:00:00,101325,101800,35.68123,139.76712\r\n"
                + "2024/01/15 12:00:00,101000,101400,35.5,139.5\r\n", read(file));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        // The progress maximum equals the two rows written, and the dialog is already closed when
        // the export ends.
        assertEquals(2, progress.getMax());
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared URI is built from the FileProvider authority and the export folder, not from
        // the file path.
        assertEquals(Uri.parse("content://jp.taltetia.belnerio.fileprovider/export/" + file.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(file.getName(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text repeats the picked range in the screen's display form.
        assertEquals("Belnerio CSV 2024/01/15 10:30 to 2024/01/15 12:30", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exportReadsEveryRowOnceWhateverTheChunkSize() throws Exception {
        ExportFragment export = (ExportFragment) current(open(R.id.action_export));
        StringBuilder rows = new StringBuilder(header(""));
        int stored = 0;
        // 0 and 1 rows, 21 rows in chunks of 1, 45 rows in chunks of 2 (the last one short).
        for (int count : new int[]{0, 1, 21, 45}) {
            // stored carries over between rounds, so each round adds only the missing rows, and
            // rows holds every line so far. Minutes stay below 45, so all rows fit inside one
            // hour.
            for (; stored < count; stored++) {
                insert(at(0, stored), 100000 + stored, null, null, null, null);
                rows.append(String.format("2024/01/15 00:%02d:00,%d\r\n", stored, 100000 + stored));
            }
            // Each export must return the count and rewrite the whole file with every row exactly
            // once; with 0 rows the file holds just the header.
            assertEquals(count, run(export, at(0, 0), at(23, 0), false));
            assertEquals(rows.toString(), read(csv("202401150000-202401152300")));
        }
    }

    @Test
    public void missingValuesLeaveEmptyFieldsUnderTheirColumns() throws Exception {
        insert(at(10, 0), 100000, null, null, null, null);
        insert(at(11, 0), 101325, 101800, 40, 35.5, 139.5);
        ExportFragment export = (ExportFragment) current(open(R.id.action_export));

        run(export, at(10, 0), at(11, 0), true);
        // With every optional column on, a reading with nulls still gets all four commas, so the
        // later fields stay in their places.
        assertEquals(header(",MSLP(Pa),Elevation(m),Latitude,Longitude")
                + "2024/01/15 10:00:00,100000,,,,\r\n"
                + "2024/01/15 11:00:00,101325,101800,40,35.5,139.5\r\n", read(csv("202401151000-202401151100")));
    }

    @Test
    public void allResetsThePickedRangeToTheStoredReadings() throws Exception {
        insert(at(10, 0), 100000, null, null, null, null);
        insert(at(11, 0), 101000, null, null, null, null);
        insert(at(13, 0), 102000, null, null, null, null);
        View root = current(open(R.id.action_export)).getView();
        pick(root, R.id.textViewFromDatetime, 10, 30);
        pick(root, R.id.textViewToDatetime, 12, 30);

        root.findViewById(R.id.buttonAll).performClick();
        // All resets both ends to the first and last stored readings, 10:00 and 13:00, overriding
        // the earlier picks.
        assertEquals("From: 2024/01/15 10:00", text(root, R.id.textViewFromDatetime));
        assertEquals("To: 2024/01/15 13:00", text(root, R.id.textViewToDatetime));
        export(root);
        // Splitting on CRLF drops the trailing empty piece, so the header plus three readings make
        // 4.
        assertEquals(4, read(csv("202401151000-202401151300")).split("\r\n").length);
    }

    @Test
    public void returningRestoresTheSavedChoicesAndTheNextExportDropsTheOldFile() {
        insert(at(10, 0), 100000, null, null, null, null);
        insert(at(13, 0), 102000, null, null, null, null);
        MainActivity activity = open(R.id.action_export);
        View root = current(activity).getView();
        pick(root, R.id.textViewFromDatetime, 10, 30);
        pick(root, R.id.textViewToDatetime, 12, 30);
        ((Switch) root.findViewById(R.id.switchAlt)).setChecked(true);
        export(root);
        File first = csv("202401151030-202401151230");
        // first is kept so the test can check later that a new export removes it.
        assertTrue(first.exists());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_graph));
        idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        idle();
        root = current(activity).getView();
        // Returning through the menu restores the picked range and the switches, of which only
        // altitude was on.
        assertEquals("From: 2024/01/15 10:30", text(root, R.id.textViewFromDatetime));
        assertEquals("To: 2024/01/15 12:30", text(root, R.id.textViewToDatetime));
        assertFalse(((Switch) root.findViewById(R.id.switchMSLP)).isChecked());
        assertTrue(((Switch) root.findViewById(R.id.switchAlt)).isChecked());
        assertFalse(((Switch) root.findViewById(R.id.switchLatLng)).isChecked());

        root.findViewById(R.id.buttonAll).performClick();
        export(root);
        assertTrue(csv("202401151000-202401151300").exists());
        // The new export has a different span in its name and exists, while the earlier file is
        // gone.
        assertFalse(first.exists());
    }
}
