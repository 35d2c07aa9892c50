/*
 * Closes the given MainActivity whenever the dialog carrying this listener is dismissed, whether
 * by a button, a back press or code.
 */
package app.ui;

import android.content.DialogInterface;

import jp.taltetia.belnerio.MainActivity;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DismissFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
