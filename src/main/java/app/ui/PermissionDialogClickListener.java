/*
 * Dialog button listener whose target type depends on mode. Mode 0 treats the target as a
 * GraphFragment and turns the location_acquisition preference off in default shared preferences.
 * Any other mode treats the target as a SwitchCompat and sets it to checked. A target of the wrong
 * type for the mode throws ClassCastException.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;


import androidx.fragment.app.Fragment;

import jp.taltetia.belnerio.GraphFragment;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public PermissionDialogClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                {
                    Fragment fragment = (GraphFragment) target;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit();
                    editor.putBoolean("location_acquisition", false);
                    // apply writes the change in memory at once and saves to disk in the
                    // background, without blocking the click.
                    editor.apply();
                    break;
                }
            default:
                {
                    SwitchCompat switchView = (SwitchCompat) target;
                    // setChecked calls the switch's checked change listener only if the state
                    // really changes.
                    switchView.setChecked(true);
                    break;
                }
        }
    }
}
