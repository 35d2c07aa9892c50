/*
 * A broadcast receiver whose kind decides how target is cast and what is done. For kind 9 the
 * intent action chooses between updating the exact-alarm text and reloading the chart. For any
 * other kind, the history list's adapter is told that its whole data set changed.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import jp.taltetia.belnerio.GraphFragment;
import jp.taltetia.belnerio.HistoryFragment;

/**
 * The app's local receiver. Kind 9 (GraphFragment): the refresh actions reload the chart and the
 * exact-alarm alert updates its text. Kind 10 (HistoryFragment): the list shows the rows now stored.
 */
public final class RefreshReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public RefreshReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (kind == 9) {
            GraphFragment fragment = (GraphFragment) target;
            // Any action other than the alert, including a null action, falls through to a chart
            // reload with true.
            if ("EXACT_ALARM_ALERT".equals(intent.getAction())) {
                fragment.updateExactAlarmVisibility();
            } else {
                fragment.updateChart(true);
            }
        } else {
            HistoryFragment fragment = (HistoryFragment) target;
            // This assumes the fragment's root view is the RecyclerView itself;
            // notifyDataSetChanged makes it rebind every row.
            RecyclerView.Adapter adapter = ((RecyclerView) fragment.getView()).getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}
