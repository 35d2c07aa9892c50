/*
 * A marker that keeps only a formatted string: refreshContent rebuilds text from the entry on
 * every call, and the constructor's context is accepted but not stored.
 */
package chart;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.mikephil.charting.components.IMarker;

import java.util.Locale;

import y2.f_2;

/**
 * The graph's marker: holds the text of the last highlighted entry, its time as
 * "yyyy/MM/dd HH:mm" and its value. It draws nothing, so it needs nothing from the context.
 */
public final class AxisRangeHolder implements IMarker {
    /** Null until an entry is highlighted. */
    public String text;

    public AxisRangeHolder(Context ctx) {
    }

    @Override
    public void refreshContent(f_2 entry) {
        // x is cast to long and read as epoch milliseconds; C is formatted in the default locale,
        // so the decimal mark may be a comma.
        text = DateFormat.format("yyyy/MM/dd HH:mm", (long) entry.x) + " "
                + String.format(Locale.getDefault(), "%.2f", entry.C);
    }
}
