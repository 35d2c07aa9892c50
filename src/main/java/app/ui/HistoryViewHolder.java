/*
 * View holder for one history row. It looks up the row's text views once and fixes the date
 * pattern and locale that HistoryAdapter uses on every bind. The adapter rewrites position on each
 * bind.
 */
package app.ui;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import jp.taltetia.belnerio.R;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public int position;
    public final View itemView;
    public final TextView dateText;
    public final TextView pressureText;
    public final TextView latLngText;
    public final TextView altText;
    public final TextView seaLevelLabel;
    public final TextView seaLevelPressureText;
    public final String dateFormat;
    public final Locale locale;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        dateText = itemView.findViewById(R.id.datetime);
        pressureText = itemView.findViewById(R.id.hpa);
        latLngText = itemView.findViewById(R.id.latlng);
        altText = itemView.findViewById(R.id.alt);
        seaLevelLabel = itemView.findViewById(R.id.sea_level_label);
        seaLevelPressureText = itemView.findViewById(R.id.sea_level_hpa);
        Resources resources = itemView.getResources();
        String format = resources.getString(R.string.history_time_format);
        // When the graph_now_time_format_best resource is true, history_time_format is treated as
        // a skeleton and turned into the best pattern for the default locale, so field order and
        // separators follow that locale. Otherwise the string is used as a literal pattern.
        if (resources.getBoolean(R.bool.graph_now_time_format_best)) {
            format = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
        }
        dateFormat = format;
        // The locale is read once per holder, so it stays as it was when the holder was created.
        locale = Locale.getDefault();
    }
}
