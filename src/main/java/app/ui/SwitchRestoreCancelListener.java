/*
 * When the dialog is cancelled, for example by back press or an outside touch where allowed, the
 * given switch is turned back on. Closing it through a button does not call onCancel.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchRestoreCancelListener implements DialogInterface.OnCancelListener {
    public final SwitchCompat switchView;

    public SwitchRestoreCancelListener(SwitchCompat switchView) {
        this.switchView = switchView;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        switchView.setChecked(true);
    }
}
