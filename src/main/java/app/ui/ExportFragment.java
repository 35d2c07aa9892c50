/*
 * Export screen: reads the oldest and newest reading times from the belnerio table, shows them as
 * the available span and as the default from and to, and wires its controls to
 * ExportClickListener. fromTime and toTime hold the range to export. They are set in onCreateView
 * and afterwards through updateDateText, which the pickers, the reset button and onResume call.
 * onResume restores the settings of the last export from preferences. pickingFrom tells
 * DateTimePickerListener which end the open picker edits.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import jp.taltetia.belnerio.BelnerioDbHelper;

import java.util.Calendar;

import androidx.fragment.app.Fragment;
import com.google.gson.Gson;

import jp.taltetia.belnerio.R;

// fragment_export.xml
public class ExportFragment extends Fragment implements DateTimeCallback {

    public static ExportFragment instance;

    /**
     * Oldest and newest at_ms in the table, or -1 when it is empty; the reset button restores
     * these.
     */
    public long firstTime = -1;
    public long lastTime = -1;

    public boolean pickingFrom;

    /**
     * Chosen export range in epoch ms, -1 until known.
     */
    public long fromTime = -1;
    public long toTime = -1;

    /**
     * Seeds the picker with the given time; with -1 (no data) the calendar sits one millisecond
     * before the epoch, shown in local time. The fragment must be attached, since getContext feeds
     * both dialogs.
     */
    public static void showDatePicker(ExportFragment fragment, long mills, boolean picking) {
        // Set before the dialog opens, so the later onTimeSet knows which end to update.
        fragment.pickingFrom = picking;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        Context context = fragment.getContext();
        DateTimePickerListener l = new DateTimePickerListener(
                context,
                fragment,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE)
        );
        new DatePickerDialog(
                context,
                l,
                l.year,
                l.month,
                l.day
        ).show();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public final void updateDateText(int id, long at) {
        int stringID;

        // Any id other than the from view is treated as the to end.
        if (id == R.id.textViewFromDatetime) {
            this.fromTime = at;
            stringID = R.string.export_span_from_text;
        } else {
            this.toTime = at;
            stringID = R.string.export_span_to_text;
        }

        // Only positive times are formatted; 0 and -1 both show the no-date text, so a restored
        // time of 0 reads as unset.
        CharSequence dateText = (0 < at)?
                DateFormat.format("yyyy/MM/dd HH:mm", at)
              : this.getString(R.string.export_span_nodate);
        // Needs the fragment's view; before onCreateView or after onDestroyView, getView is null.
        TextView textView = this.getView().findViewById(id);
        textView.setText(this.getResources().getString(stringID, dateText));
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = this.getView();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Written by ExportClickListener on each export, so it is absent until the first export.
        String exportParamsJson = pref.getString("export_params", null);

        // onResume runs after onCreateView, so saved settings replace the database span set there.
        if (exportParamsJson != null && view != null) {
            Gson gson = new Gson();
            // JSON fields that are missing keep Java defaults: times 0 and switches off.
            ExportParams encodedExportParams = (ExportParams) gson.fromJson(exportParamsJson,
                    ExportParams.class);

            this.updateDateText(R.id.textViewFromDatetime, encodedExportParams.from);
            this.updateDateText(R.id.textViewToDatetime, encodedExportParams.to);

            Switch switchMslp = view.findViewById(R.id.switchMSLP);
            Switch switchAlt = view.findViewById(R.id.switchAlt);
            Switch switchLatLng = view.findViewById(R.id.switchLatLng);
            switchMslp.setChecked(encodedExportParams.includeMslp);
            switchAlt.setChecked(encodedExportParams.includeAltitude);
            switchLatLng.setChecked(encodedExportParams.includeLatLng);
        }

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_export, viewGroup, false);
        BelnerioDbHelper dh = new BelnerioDbHelper(this.getContext(), 1);
        // ˇˇˇ MIN ˇˇˇ
        SQLiteDatabase dbA = dh.getReadableDatabase();
        // Ordering by at_ms with limit 1 returns only the oldest row, and min stays -1 when the
        // table is empty.
        Cursor cursorA = dbA
                .query(
                        "belnerio",
                        new String[]{"at_ms"},
                        null, null, null, null,
                        "at_ms ASC", "1"
                );
        long min = -1;
        while (cursorA.moveToNext()) {
            min = cursorA.getLong(0);
        }
        cursorA.close();
        dbA.close();

        this.fromTime = min;
        this.firstTime = min;
        CharSequence minText =
                (0 < min) ?
                    DateFormat.format("yyyy/MM/dd HH:mm", min)
                  :
                    this.getString(R.string.export_span_nodate);

        // ˇˇˇ MAX ˇˇˇ
        SQLiteDatabase dbB = dh.getReadableDatabase();
        // The same query in descending order yields the newest time.
        Cursor cursorB = dbB
                .query(
                        "belnerio",
                        new String[]{"at_ms"},
                        null, null, null, null,
                        "at_ms DESC", "1"
                );
        long max = -1;
        while (cursorB.moveToNext()) {
            max = cursorB.getLong(0);
        }
        cursorB.close();
        dbB.close();

        this.toTime = max;
        this.lastTime = max;
        CharSequence maxText =
                (0 < max) ?
                    DateFormat.format("yyyy/MM/dd HH:mm", max)
                  :
                    this.getString(R.string.export_span_nodate);

        // ˇˇˇ UI ˇˇˇ
        TextView textView = root.findViewById(R.id.textViewExportSpanExplain);
        textView.setText(this.getResources().getString(R.string.export_span_explain, minText, maxText));
        textView = root.findViewById(R.id.textViewFromDatetime);
        textView.setText(this.getResources().getString(R.string.export_span_from_text, minText));
        // Modes 0 to 3 select the branch in ExportClickListener: from picker, to picker, full-span
        // reset and export.
        textView.setOnClickListener(new ExportClickListener(this, 0));
        textView = root.findViewById(R.id.textViewToDatetime);
        textView.setText(this.getResources().getString(R.string.export_span_to_text, maxText));
        textView.setOnClickListener(new ExportClickListener(this, 1));
        root.findViewById(R.id.buttonAll).setOnClickListener(new ExportClickListener(this, 2));
        root.findViewById(R.id.buttonExport).setOnClickListener(new ExportClickListener(this, 3));

        return root;
    }
}
