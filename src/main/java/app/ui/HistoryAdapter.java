/*
 * RecyclerView adapter listing barometer readings stored through BelnerioDbHelper. The item count
 * is cached from countReadings. Each bind fetches the reading at its position with
 * getRecentReading and writes formatted text into a HistoryViewHolder inflated from item_history.
 * Dates and numbers use the pattern and locale that the holder fixed when it was created.
 */
package app.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.taltetia.belnerio.BelnerioDbHelper;
import jp.taltetia.belnerio.R;

import model.BarometerReading;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final HistoryHost host;
    public final BelnerioDbHelper weatherData;
    public int itemCount;
    public HistoryAdapter(HistoryHost host, BelnerioDbHelper weatherData) {
        this.host = host;
        this.weatherData = weatherData;
        // The count is read here and again whenever the adapter is told its data changed, so
        // readings stored later are shown after notifyDataSetChanged.
        itemCount = weatherData.countReadings(-1L, -1L);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                itemCount = weatherData.countReadings(-1L, -1L);
            }
        });
    }
    @Override
    public final int getItemCount() {
        return itemCount;
    }
    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        // The position is kept on the holder so the click listener attached below can read it
        // later.
        holder.position = position;
        BarometerReading reading = weatherData.getRecentReading(position);
        long timestamp = reading.time;
        CharSequence dateText = DateFormat.format(holder.dateFormat, timestamp);
        holder.dateText.setText(dateText);
        // The stored value is divided by 100 for display; for example, 101325 prints as
        // 1013.25hPa.
        float pressureHpa = reading.pressure / 100.0f;
        String pressureText = String.format(holder.locale, "%.2fhPa", pressureHpa);
        holder.pressureText.setText(pressureText);
        Double latitude = reading.latitude;
        Double longitude = reading.longitude;
        // Coordinates show, to four decimals, only when both are present. Otherwise the text is
        // cleared, since a recycled holder would still carry the previous row's values.
        if (latitude != null && longitude != null) {
            String latLngText = String.format(holder.locale, "%.4f,%.4f", latitude, longitude);
            holder.latLngText.setText(latLngText);
        } else {
            holder.latLngText.setText("");
        }
        Integer altitude = reading.altitude;
        if (altitude != null) {
            // An altitude of 35 prints as 35m, and a missing altitude clears the field for the
            // same recycling reason.
            String altText = String.format(holder.locale, "%dm", altitude);
            holder.altText.setText(altText);
        } else {
            holder.altText.setText("");
        }
        Integer seaLevelPressure = reading.seaLevelPressure;
        if (seaLevelPressure != null) {
            holder.seaLevelLabel.setVisibility(View.VISIBLE);
            float seaLevelHpa = reading.seaLevelPressure / 100.0f;
            String seaLevelPressureText = String.format(holder.locale, "%.2fhPa", seaLevelHpa);
            holder.seaLevelPressureText.setText(seaLevelPressureText);
            holder.seaLevelPressureText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the views' layout space, so the row layout stays the same whether or
            // not a sea level value exists.
            holder.seaLevelLabel.setVisibility(View.INVISIBLE);
            holder.seaLevelPressureText.setVisibility(View.INVISIBLE);
        }
        // A fresh listener is set on each bind, which replaces the one left from the holder's
        // previous row.
        HistoryItemClickListener listener = new HistoryItemClickListener(this, holder);
        holder.itemView.setOnClickListener(listener);
    }
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }
}
