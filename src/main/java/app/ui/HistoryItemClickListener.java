package app.ui;

import android.view.View;

public final class HistoryItemClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryViewHolder viewHolder;

    public HistoryItemClickListener(HistoryAdapter adapter, HistoryViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }
    @Override
    public final void onClick(View view) {
        // The position is read but the click is not handled further
        if (adapter.host != null) {
            // The holder's position is read at click time, so it reflects the holder's most recent
            // bind.
            int position = viewHolder.position;
        }
    }
}
