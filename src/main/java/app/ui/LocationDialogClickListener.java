/*
 * Dialog button listener that switches on the selector given at construction. The which value that
 * the dialog passes to onClick is shadowed by the field and never read.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler chosen by which. No branch takes any action.
 */
public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public LocationDialogClickListener(int which) {
        super();
        this.which = which;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.which) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            default: {
                break;
            }
        }
    }
}
