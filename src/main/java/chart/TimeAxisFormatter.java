/*
 * An axis label formatter. The 24-hour choice is read once at construction, while hours stays
 * public and mutable so the date prefix can switch on without building a new formatter.
 */
package chart;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The graph's x-axis labels. X values are epoch milliseconds; a label is the time of day (24-hour
 * or not, as the device is set), with the date in front when the chart spans more than a day.
 */
public final class TimeAxisFormatter implements ValueFormatter {
    /** Hours the chart spans; GraphHoursListener sets it when the span changes. */
    public int hours;
    private final boolean is24Hour;

    public TimeAxisFormatter(Context ctx, int hours) {
        this.hours = hours;
        this.is24Hour = DateFormat.is24HourFormat(ctx);
    }

    @Override
    public String getFormattedValue(float value) {
        String time = is24Hour ? "HH:mm" : "h:mm a";
        // The date is prefixed only when hours is over 24; exactly 24 gives the time alone, while
        // 48 gives the MM/dd form followed by the time.
        return DateFormat.format(hours > 24 ? "MM/dd " + time : time, (long) value).toString();
    }
}
