package app.ui;

import android.content.DialogInterface;

import jp.taltetia.belnerio.LocationPermissionActivity;
import jp.taltetia.belnerio.MainActivity;

/**
 * Dialog button handler chosen by which. Every branch only reads a static field and takes no other
 * action.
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
                int initialValue = LocationPermissionActivity.initialValue;
                break;
            }
            case 1: {
                int dialogFlag = MainActivity.DEFAULT_FLAGS;
                break;
            }
            default: {
                int dialogFlag = MainActivity.DEFAULT_FLAGS;
                break;
            }
        }
    }
}
