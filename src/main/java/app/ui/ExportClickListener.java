/*
 * One click handler for the export screen, with mode choosing the control. 0 opens the from date
 * picker, 1 the to picker, 2 resets both ends to the oldest and newest stored readings, and any
 * other value starts an export. The export branch deletes old CSVs and reads the three column
 * switches. It then saves the settings as JSON under export_params, for ExportFragment.onResume to
 * restore, and runs CsvExportTask with them.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import java.io.File;

import com.google.gson.Gson;

import jp.taltetia.belnerio.R;

public final class ExportClickListener implements View.OnClickListener {
    public final int mode;
    public final ExportFragment fragment;

    public ExportClickListener(ExportFragment fragment, int i) {
        super();
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:
                ExportFragment.showDatePicker(fragment, fragment.fromTime, true);
                return;
            case 1:
                ExportFragment.showDatePicker(fragment, fragment.toTime, false);
                break;
            case 2:
                // firstTime and lastTime come from onCreateView and are -1 when the table is
                // empty, which shows the no-date text.
                fragment.updateDateText(R.id.textViewFromDatetime, fragment.firstTime);
                fragment.updateDateText(R.id.textViewToDatetime, fragment.lastTime);
                return;
            default:
                // remove CSV files left over from earlier exports
                File exportDir = new File(fragment.requireActivity().getExternalCacheDir(), "export");
                // Creating the directory first keeps listFiles from returning null because the
                // folder is missing.
                exportDir.mkdirs();
                // The filter keeps only belnerio_*.csv names, so other files in the folder are
                // left alone.
                File[] files = exportDir.listFiles(new CsvFileFilter());
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File f = files[index];
                    f.delete();
                }

                View root = fragment.getView();
                Switch switchMSLP = root.findViewById(R.id.switchMSLP);
                Switch switchAlt = root.findViewById(R.id.switchAlt);
                Switch switchLatLng = root.findViewById(R.id.switchLatLng);
                CsvExportTask task = new CsvExportTask(fragment, fragment.getContext());
                ExportParams params = new ExportParams();
                params.from = fragment.fromTime;
                params.to = fragment.toTime;
                params.includeMslp = switchMSLP.isChecked();
                params.includeAltitude = switchAlt.isChecked();
                params.includeLatLng = switchLatLng.isChecked();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
                editor.putString("export_params", new Gson().toJson(params));
                // commit writes synchronously, so the settings are stored before the task starts.
                editor.commit();
                // CsvExportTask reads only the first element of this array.
                task.execute(new ExportParams[]{params});
        }

    }
}
