// Stand-in for appcompat's internal menu builder callback (library-restricted, so not public
// API).
package menu;

import android.view.MenuItem;

public interface MenuCallback {

    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuChanged(MenuBuilder menu);
}
