// Stand-in for appcompat's internal menu builder (library-restricted, so not public API): it
// keeps the default show-as-action and the callback that ContextActionMode sets.
package menu;

import android.content.Context;

public final class MenuBuilder {
    public int defaultShowAsAction;
    public MenuCallback callback;

    public MenuBuilder(Context context) {
    }
}
