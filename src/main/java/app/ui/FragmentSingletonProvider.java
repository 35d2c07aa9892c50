/*
 * Callable that lazily creates and returns one shared fragment: a HistoryFragment for kind 0 and
 * an ExportFragment for any other kind. The instance lives in the fragment class's static field,
 * so later calls return the same object.
 */
package app.ui;

import android.os.Bundle;

import java.util.concurrent.Callable;

import jp.taltetia.belnerio.HistoryFragment;

public final class FragmentSingletonProvider implements Callable {
    public final int kind;
    public FragmentSingletonProvider(int kind) {
        super();
        this.kind = kind;
    }
    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                if (HistoryFragment.instance == null) {
                    HistoryFragment.instance = new HistoryFragment();
                    Bundle bundle = new Bundle();
                    // An empty argument Bundle is attached once, right after creation and before
                    // the first return.
                    HistoryFragment.instance.setArguments(bundle);
                }
                return HistoryFragment.instance;
            }
            default: {
                if (ExportFragment.instance == null) {
                    ExportFragment.instance = new ExportFragment();
                    Bundle bundle = new Bundle();
                    ExportFragment.instance.setArguments(bundle);
                }
                return ExportFragment.instance;
            }
        }
    }
}
