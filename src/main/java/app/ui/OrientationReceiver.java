/*
 * Tracks the screen orientation across broadcasts and calls ErrorLogger.update only when the
 * current configuration's orientation differs from the stored one.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.ErrorLogger;

public final class OrientationReceiver extends BroadcastReceiver {

    public int orientation;

    public OrientationReceiver(int i) {
        this.orientation = i;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = context.getResources().getConfiguration().orientation;
        // Repeated broadcasts with an unchanged orientation do nothing; e.g. two landscape
        // broadcasts after portrait lead to one update.
        if (this.orientation == i) return;
        this.orientation = i;
        ErrorLogger.update(context);
    }
}
