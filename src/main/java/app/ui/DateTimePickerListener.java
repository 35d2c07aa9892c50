/*
 * Chains a date dialog into a 24-hour time dialog and hands the combined local time to the export
 * screen. The five int fields start from the caller's values and hold the picks between the two
 * dialogs. onDateSet stores the date and opens the time dialog seeded with the stored hour and
 * minute. onTimeSet then builds epoch millis with Calendar and passes them to
 * ExportFragment.updateDateText, choosing the from or to label by the fragment's pickingFrom flag.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.taltetia.belnerio.R;

public final class DateTimePickerListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public final DateTimeCallback listener;

    public final Context context;

    public int year;

    /**
     * Zero-based, as Calendar and DatePicker use it (0 is January).
     */
    public int month;

    public int day;

    public int hour;

    public int minute;

    public DateTimePickerListener(Context context, DateTimeCallback listener, int year, int month, int day, int hour, int minute) {
        this.context = context;
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // This object also handles the time dialog, so onTimeSet sees the date just stored.
        new TimePickerDialog(this.context, this, this.hour, this.minute, true).show();
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        if (this.listener != null) {
            // The callback must be an ExportFragment; any other DateTimeCallback would throw
            // ClassCastException here.
            ExportFragment fh = (ExportFragment) this.listener;
            long timeInMillis = 0;
            Calendar c = Calendar.getInstance();
            // set leaves seconds and milliseconds as they were, so the result carries those of the
            // current time from getInstance.
            c.set(year, month, day, hour, minute);
            timeInMillis = c.getTimeInMillis();
            fh.updateDateText(
                    (fh.pickingFrom)? R.id.textViewFromDatetime : R.id.textViewToDatetime,
                    timeInMillis
            );
        }
    }
}
