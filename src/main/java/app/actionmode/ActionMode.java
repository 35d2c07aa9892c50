/*
 * Abstract contract for a contextual action mode: it exposes its menu, inflater, title, subtitle
 * and custom view, and has lifecycle hooks to end the mode or refresh its menu.
 */
package app.actionmode;

import android.view.MenuInflater;
import android.view.View;

import menu.MenuBuilder;

public abstract class ActionMode {
	public Object tag;

	/**
	 * ContextActionMode.setTitleOptional writes this field, but its isTitleOptional reads the bar
	 * view instead.
	 */
	public boolean titleOptional;

	public abstract void finish();

	public abstract View getCustomView();

	public abstract MenuBuilder getMenu();

	public abstract MenuInflater getMenuInflater();

	public abstract CharSequence getSubtitle();

	public abstract CharSequence getTitle();

	public abstract void invalidate();

	public abstract boolean isTitleOptional();

	public abstract void setCustomView(View view);

	public abstract void setSubtitle(int resId);

	public abstract void setSubtitle(CharSequence subtitle);

	public abstract void setTitle(int resId);

	public abstract void setTitle(CharSequence title);

	public abstract void setTitleOptional(boolean titleOptional);
}
