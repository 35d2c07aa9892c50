/*
 * Forwards switch changes to GraphFragment.onLocationSwitchChanged with the fragment, the button
 * and its new state. Both mode branches make the same call, so mode does not change what happens.
 */
package app.ui;

import android.widget.CompoundButton;

import jp.taltetia.belnerio.GraphFragment;

public final class GraphCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final GraphFragment fragment;

    public GraphCheckedListener(GraphFragment fragment, int i) {
        super();
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (this.mode) {
            case 0:
                GraphFragment.onLocationSwitchChanged(this.fragment, compoundButton, b);
                return;
            default:
                GraphFragment.onLocationSwitchChanged(this.fragment, compoundButton, b);
                return;
        }
    }
}
