// Stand-in for appcompat's action mode callback as ContextActionMode calls it (appcompat's own
// takes its own ActionMode): the calls ContextActionMode makes.
package app.actionmode;

import android.view.MenuItem;

import menu.MenuBuilder;

/**
 * Has no onCreateActionMode, unlike appcompat's ActionMode.Callback.
 */
public interface ActionModeCallback {

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    boolean onPrepareActionMode(ActionMode mode, MenuBuilder menu);

    void onDestroyActionMode(ActionMode mode);
}
