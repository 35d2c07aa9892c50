/*
 * An SQLiteOpenHelper for the readings table. Every read opens the readable database, maps rows or
 * counts them, and closes both the cursor and the database before returning, so no handle outlives
 * a call. The range reads share the sentinel pair -1, -1 for "no bounds". All row mapping goes
 * through the private query method, which relies on the column order in COLUMNS. The slot and
 * trend reads take the current time from the system clock at call time.
 */
package jp.taltetia.belnerio;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.BarometerReading;

/**
 * The app's store of readings: table belnerio, one row per measurement (at_ms epoch ms, pa and
 * pa_sea in Pa, lat and lng in degrees, alt in m).
 */
public final class BelnerioDbHelper extends SQLiteOpenHelper {
    /**
     * The order matters, because query reads by index: 0 is at_ms, 1 pa, 2 lat, 3 lng, 4 pa_sea
     * and 5 alt.
     */
    public static final String[] COLUMNS = {"at_ms", "pa", "lat", "lng", "pa_sea", "alt"};

    public BelnerioDbHelper(Context context, int version) {
        super(context, "belnerio.db", null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only at_ms and pa are NOT NULL; position, sea-level pressure and altitude may be absent
        // and then map to null fields.
        db.execSQL("CREATE TABLE belnerio (at_ms INTEGER NOT NULL, pa INTEGER NOT NULL, lat REAL, lng REAL, pa_sea INTEGER, alt INTEGER)");
        // The index on at_ms serves the range filters and the time ordering that every read uses.
        db.execSQL("CREATE INDEX belnerio_at_ms ON belnerio (at_ms)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rows with from <= at_ms <= to; -1, -1 counts all. */
    public final int countReadings(long from, long to) {
        SQLiteDatabase db = getReadableDatabase();
        // Only the pair -1, -1 means "all"; a single -1 is still a real bound, so (-1, t) counts
        // rows from -1 up to t.
        int count = (from == -1 && to == -1)
                ? (int) DatabaseUtils.queryNumEntries(db, "belnerio")
                : (int) DatabaseUtils.queryNumEntries(db, "belnerio", "at_ms>=? AND at_ms<=?", new String[]{"" + from, "" + to});
        db.close();
        return count;
    }

    /** Up to limit readings from offset in the range, oldest first. */
    public final ReadingList getReadings(int offset, int limit, long from, long to) {
        // This uses the same sentinel rule as countReadings. The limit string "offset,limit" is
        // SQLite's skip-then-take form, so 20,10 returns the 21st to 30th rows.
        String where = (from == -1 && to == -1) ? null : "at_ms>=? AND at_ms<=?";
        String[] args = where == null ? null : new String[]{"" + from, "" + to};
        return new ReadingList(query(where, args, "at_ms ASC", offset + "," + limit));
    }

    /** The i-th reading counting from the newest (0 the latest), or null. */
    public final BarometerReading getRecentReading(int i) {
        // Newest first with the limit "i,1" skips i rows and takes one; past the end the list is
        // empty and null is returned.
        List<BarometerReading> readings = query(null, null, "at_ms DESC", i + ",1");
        return readings.isEmpty() ? null : readings.get(0);
    }

    /**
     * The readings since since, spread over count equal time slots up to now (the latest reading
     * of a slot is kept; a slot without one is null), with the highest and lowest pressure's slots.
     */
    public final ReadingList getSlotReadings(int count, long since) {
        // span is at least 1 ms, so the division below is never by zero, even when since is now or
        // in the future.
        long span = Math.max(1L, System.currentTimeMillis() - since);
        List<BarometerReading> slots = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            slots.add(null);
        }
        for (BarometerReading reading : query("at_ms>=?", new String[]{"" + since}, "at_ms ASC", null)) {
            // The slot scales a reading's age from since over the span; for example, with count 24
            // over a 24 h span, a reading 90 min in goes to slot 1. Readings at or past now are
            // clamped into the last slot.
            int slot = (int) Math.min(count - 1, (reading.time - since) * count / span);
            // Rows arrive oldest first, so a later reading in the same slot overwrites an earlier
            // one and the slot keeps the latest.
            slots.set(slot, reading);
        }
        ReadingList result = new ReadingList(slots);
        for (int i = 0; i < count; i++) {
            if (slots.get(i) == null) {
                continue;
            }
            // The strict comparisons keep the first slot on ties, so equal extremes report the
            // earliest slot; both indices stay -1 when every slot is empty.
            if (result.highestIndex < 0 || slots.get(i).pressure > slots.get(result.highestIndex).pressure) {
                result.highestIndex = i;
            }
            if (result.lowestIndex < 0 || slots.get(i).pressure < slots.get(result.lowestIndex).pressure) {
                result.lowestIndex = i;
            }
        }
        return result;
    }

    /** The trend over the last minutes: 2 rising, 1 falling, else 0. */
    public final int getTrend(int minutes) {
        // The multiplication by 60L makes the arithmetic long, so large minute counts do not
        // overflow int.
        long since = System.currentTimeMillis() - minutes * 60L * 1000L;
        List<BarometerReading> readings = query("at_ms>=?", new String[]{"" + since}, "at_ms ASC", null);
        if (readings.size() < 2) {
            return 0;
        }
        // Only the first and last readings in the window count; for example, 101300, then 101250,
        // then 101320 Pa is rising (+20) despite the dip.
        int change = readings.get(readings.size() - 1).pressure - readings.get(0).pressure;
        return change > 0 ? 2 : (change < 0 ? 1 : 0);
    }

    /** The lowest and highest pressure in the range, or empty when there is no row. */
    public final ArrayList<Integer> getPressureRange(Date from, Date to) {
        ArrayList<Integer> minMax = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MIN(pa), MAX(pa) FROM belnerio WHERE at_ms>=? AND at_ms<=?",
                new String[]{"" + from.getTime(), "" + to.getTime()});
        // MIN and MAX over no rows give a single row of NULLs, so isNull(0) marks the empty case;
        // otherwise index 0 holds the minimum and index 1 the maximum.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            minMax.add(cursor.getInt(0));
            minMax.add(cursor.getInt(1));
        }
        cursor.close();
        db.close();
        return minMax;
    }

    /** Rows waiting for upload: with a position and no sea-level pressure yet. */
    public final int countUnsent() {
        SQLiteDatabase db = getReadableDatabase();
        // A row counts only when lat and lng are both non-zero and pa_sea is null; a NULL lat or
        // lng makes the != test false in SQL, so such rows are not counted.
        int count = (int) DatabaseUtils.queryNumEntries(db, "belnerio", "lat!=0.0 AND lng!=0.0 AND pa_sea IS NULL");
        db.close();
        return count;
    }

    private List<BarometerReading> query(String where, String[] args, String order, String limit) {
        List<BarometerReading> readings = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("belnerio", COLUMNS, where, args, null, null, order, limit);
        while (cursor.moveToNext()) {
            BarometerReading reading = new BarometerReading();
            reading.time = cursor.getLong(0);
            reading.pressure = cursor.getInt(1);
            // Nullable columns are checked with isNull first, so a NULL becomes null rather than a
            // number.
            reading.latitude = cursor.isNull(2) ? null : cursor.getDouble(2);
            reading.longitude = cursor.isNull(3) ? null : cursor.getDouble(3);
            reading.seaLevelPressure = cursor.isNull(4) ? null : cursor.getInt(4);
            reading.altitude = cursor.isNull(5) ? null : cursor.getInt(5);
            readings.add(reading);
        }
        cursor.close();
        db.close();
        return readings;
    }
}
