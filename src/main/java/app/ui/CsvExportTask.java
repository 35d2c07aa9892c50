/*
 * Writes the barometer readings between two times to a CSV file in the external cache and then
 * offers it through a share chooser, while a modal progress dialog tracks rows. onPreExecute shows
 * the dialog. doInBackground writes the header, reads rows from BelnerioDbHelper in chunks and
 * publishes the running row offset to onProgressUpdate. onPostExecute dismisses the dialog. Only
 * the first ExportParams passed to execute is used, and its three flags pick the same optional
 * columns in both the header and the rows.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import jp.taltetia.belnerio.BelnerioDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import model.BarometerReading;
import timber.log.Timber;

import jp.taltetia.belnerio.R;

public final class CsvExportTask extends AsyncTask {
    public final ExportFragment fragment;
    public final ProgressDialog progressDialog;

    public CsvExportTask(ExportFragment fragment, Context context) {
        super();

        this.fragment = fragment;
        // Horizontal bar (style 1) that back presses and outside touches cannot dismiss; the max
        // of 100 is replaced by the row count once it is known.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(fragment.getString(R.string.export_exporting));
        this.progressDialog.setProgressStyle(1);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(0);
        this.progressDialog.setCancelable(false);
    }

    @Override
    public final Object doInBackground(Object[] p1) {
        ExportParams[] params = (ExportParams[]) p1;
        // Both ends to the minute, as belnerio_<from>-<to>.csv with twelve-digit yyyyMMddHHmm
        // stamps.
        String fileName = String.format("%s_%s-%s.csv",
                "belnerio",
                DateFormat.format("yyyyMMddHHmm", params[0].from),
                DateFormat.format("yyyyMMddHHmm", params[0].to));

        // File joins parent and child, so this gives <cache>/export/<name>; exporting the same
        // range again overwrites the file, because FileOutputStream truncates it.
        File file = new File(this.fragment.requireActivity().getExternalCacheDir(), "/export/" + fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // The VM removes the file at exit; ExportClickListener also deletes earlier belnerio_*.csv
        // files before each export.
        file.deleteOnExit();
        int count = 0;

        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            StringBuilder builder = new StringBuilder();
            builder.append("DateTime(");
            // Formatting epoch 0 with "z" yields the device time zone's short name, which labels
            // the DateTime column because row times are formatted in local time.
            builder.append(DateFormat.format("z", 0L));
            builder.append("),Pa");
            if (params[0].includeMslp) {
                builder.append(",MSLP(Pa)");
            }

            if (params[0].includeAltitude) {
                builder.append(",Elevation(m)");
            }

            if (params[0].includeLatLng) {
                builder.append(",Latitude,Longitude");
            }

            // CRLF line ends, used for every data row as well.
            builder.append("\r\n");
            osw.write(builder.toString());
            BelnerioDbHelper dh = new BelnerioDbHelper(this.fragment.getContext(), 1);
            // This count drives the chunk size, the dialog max and the task's return value.
            count = dh.countReadings(params[0].from, params[0].to);
            this.progressDialog.setMax(count);
            // rows are read in about 20 chunks, at least 1 and at most 10000 rows each
            int offset = count / 20;
            // With count 45, offset 2 gives 23 reads of 2 rows; with count 10, offset 0 leaves
            // chunk 1 for 10 reads; with 1,000,000 rows the offset of 50,000 is capped at 10,000,
            // giving 100 reads.
            int chunk = 1;
            if (offset != 0) {
                chunk = 10000 < offset ? 10000 : offset;
            }

            builder.setLength(0);

            int progress;
            int quotient;
            // progress is the row offset of the next read; each pass asks the helper for chunk
            // rows starting there.
            for (progress = 0; progress < count; progress = quotient) {
                Iterator reading = dh.getReadings(progress, chunk, params[0].from, params[0].to).readings.iterator();

                while (reading.hasNext()) {
                    BarometerReading row = (BarometerReading) reading.next();
                    builder.append(
                            DateFormat.format("yyyy/MM/dd HH:mm:ss",
                                    row.time)
                    );
                    builder.append(",");
                    builder.append(row.pressure);
                    if (params[0].includeMslp) {
                        builder.append(",");
                        // A null value leaves an empty cell, so later columns stay aligned with
                        // the header.
                        builder.append(row.seaLevelPressure != null ? row.seaLevelPressure.toString() : "");
                    }

                    if (params[0].includeAltitude) {
                        builder.append(",");
                        builder.append(row.altitude != null ? row.altitude.toString() : "");
                    }

                    if (params[0].includeLatLng) {
                        builder.append(",");
                        builder.append(row.latitude != null ? row.latitude.toString() : "");
                        builder.append(",");
                        builder.append(row.longitude != null ? row.longitude.toString() : "");
                    }

                    builder.append("\r\n");
                }

                // Each chunk is written once and the builder cleared, so memory holds at most one
                // chunk of text.
                osw.write(builder.toString());
                builder.setLength(0);
                // On the last chunk the next offset can pass count, e.g. 46 for count 45 with
                // chunk 2, so the last value published from the loop may exceed the dialog max.
                quotient = progress + chunk;
                this.publishProgress(new Integer[]{quotient});
            }

            // Closing the writer flushes its buffered text, so the file is complete before it is
            // shared.
            osw.close();
            fos.close();
            // The authority <package>.fileprovider must match a FileProvider declared for this app
            // and the file must lie under a path it exposes, or getUriForFile throws
            // IllegalArgumentException, which the catch below logs.
            Uri uri = FileProvider.getUriForFile(this.fragment.requireContext(),
                    this.fragment.requireContext().getPackageName() + ".fileprovider",
                    file);
            String subject = String.format("Belnerio CSV %s to %s",
                    DateFormat.format("yyyy/MM/dd HH:mm", params[0].from),
                    DateFormat.format("yyyy/MM/dd HH:mm", params[0].to));
            // The intent's subject is the file name, and its text is the readable range held in
            // subject.
            ShareCompat.IntentBuilder shareCompat = new ShareCompat.IntentBuilder(this.fragment.requireContext());
            ((Intent) shareCompat.getIntent()).setType("text/csv");
            ((Intent) shareCompat.getIntent()).putExtra("android.intent.extra.SUBJECT", fileName);
            ((Intent) shareCompat.getIntent()).putExtra("android.intent.extra.TEXT", (CharSequence) subject);
            if (uri != null) {
                shareCompat.addStream(uri);
            }

            shareCompat.setChooserTitle(R.string.export_action_send_title);
            shareCompat.startChooser();
        } catch (Exception e) {
            Timber.e(e);
        }

        // Sets the bar to count, so it ends full whether or not the loop ran.
        this.publishProgress(new Integer[]{count});
        return count;
    }

    @Override
    public final void onPostExecute(Object p1) {
        Integer result = (Integer) p1;
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground, both on success and after a logged error.
        this.progressDialog.dismiss();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Shown on the main thread before the background work starts.
        this.progressDialog.show();
    }

    @Override
    public final void onProgressUpdate(Object[] p1) {
        Integer[] values = (Integer[]) p1;
        super.onProgressUpdate(values);
        // values[0] is either a row offset from the loop or the final count.
        this.progressDialog.setProgress(values[0]);
    }
}
