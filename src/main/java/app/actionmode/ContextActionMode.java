/*
 * Runs an action mode on an ActionBarContextView and forwards its events to an ActionModeCallback.
 * Title, subtitle and custom view are passed straight through to the bar view. The mode owns a
 * MenuBuilder and registers itself as that menu's callback. Item selections therefore go to
 * onActionItemClicked, and menu changes re-run onPrepareActionMode. finish calls
 * onDestroyActionMode at most once per instance.
 */
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import menu.MenuBuilder;
import menu.MenuCallback;

public final class ContextActionMode extends ActionMode implements MenuCallback {
	public final Context context;
	public final ActionBarContextView actionBarView;
	public final ActionModeCallback callback;
	public final MenuBuilder menu;

	/**
	 * Held weakly so the mode does not keep the view alive, which means getCustomView can return
	 * null after the view is collected.
	 */
	public WeakReference customViewRef;

	/**
	 * Set on the first finish call so that later calls return without notifying the callback
	 * again.
	 */
	public boolean finished;

	public ContextActionMode(final Context context, final ActionBarContextView actionBarView, final ActionModeCallback callback) {
		this.context = context;
		this.actionBarView = actionBarView;
		this.callback = callback;
		// The menu is built on the bar view's context rather than the constructor's context,
		// matching getMenuInflater.
		final MenuBuilder menuBuilder = new MenuBuilder(actionBarView.getContext());
		menuBuilder.defaultShowAsAction = 1;
		menu = menuBuilder;

		// This registration is what routes menu events back to onMenuItemSelected and
		// onMenuChanged.
		menuBuilder.callback = this;
	}

	@Override
	public final void finish() {
		if (finished) {
			return;
		}
		finished = true;
		callback.onDestroyActionMode(this);
	}

	@Override
	public final View getCustomView() {
		final Reference reference = customViewRef;
		if (reference != null) {
			return (View) reference.get();
		}
		return null;
	}

	@Override
	public final MenuBuilder getMenu() {
		return menu;
	}

	@Override
	public final MenuInflater getMenuInflater() {
		// Each call returns a new inflater, so callers should not expect the same instance twice.
		return new ActionMenuInflater(actionBarView.getContext());
	}

	@Override
	public final CharSequence getSubtitle() {
		return actionBarView.getSubtitle();
	}

	@Override
	public final boolean onMenuItemSelected(final MenuBuilder menuBuilder, final MenuItem menuItem) {
		return callback.onActionItemClicked(this, menuItem);
	}

	@Override
	public final CharSequence getTitle() {
		return actionBarView.getTitle();
	}

	@Override
	public final void invalidate() {
		// Prepare is the only callback invalidate triggers, and it receives this mode's own menu.
		final MenuBuilder menuBuilder = menu;
		callback.onPrepareActionMode(this, menuBuilder);
	}

	@Override
	public final boolean isTitleOptional() {
		return actionBarView.isTitleOptional();
	}

	@Override
	public final void setCustomView(final View view) {
		actionBarView.setCustomView(view);
		WeakReference weakReference;
		if (view != null) {
			weakReference = new WeakReference(view);
		} else {
			weakReference = null;
		}
		// Passing null clears the reference, so getCustomView then returns null rather than a
		// stale view.
		customViewRef = weakReference;
	}

	@Override
	public final void setSubtitle(final int i) {
		setSubtitle(context.getString(i));
	}

	@Override
	public final void setSubtitle(final CharSequence charSequence) {
		actionBarView.setSubtitle(charSequence);
	}

	@Override
	public final void onMenuChanged(final MenuBuilder menuBuilder) {
		// Re-preparing the menu before showing the overflow ensures the overflow reflects the
		// callback's latest changes.
		invalidate();
		actionBarView.showOverflowMenu();
	}

	@Override
	public final void setTitle(final int i) {
		setTitle(context.getString(i));
	}

	@Override
	public final void setTitle(final CharSequence charSequence) {
		actionBarView.setTitle(charSequence);
	}

	@Override
	public final void setTitleOptional(final boolean z) {
		titleOptional = z;
		actionBarView.setTitleOptional(z);
	}
}
