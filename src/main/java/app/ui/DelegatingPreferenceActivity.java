/*
 * Gives a framework PreferenceActivity AppCompat behaviour by routing content views, menus,
 * titles, configuration changes and lifecycle events to one lazily created AppCompatDelegate. Code
 * that needs the support action bar reaches it through getDelegate. Each lifecycle method calls
 * the delegate and super in a set order, so keep that order when changing them.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    public AppCompatDelegate delegate;

    /**
     * Creates the delegate on first use, with no AppCompatCallback, and reuses it afterwards, so
     * every override talks to the same instance.
     */
    public final AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, null);
        }
        return this.delegate;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Content calls go to the delegate, so views are placed inside the delegate's own decor
        // instead of the framework's.
        getDelegate().addContentView(view, layoutParams);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Built once and cached by the delegate; it prefers the action bar's themed context so menus
        // match the bar, and falls back to the delegate's context when there is no bar.
        return getDelegate().getMenuInflater();
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Both the framework and the delegate see the new configuration, the delegate after the
        // activity has updated.
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The view factory has to be in place before any layout is inflated, which is why it comes
        // before super.onCreate.
        getDelegate().installViewFactory();
        getDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is torn down only after the activity's own onDestroy.
        getDelegate().onDestroy();
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // The delegate runs its post-create step after the activity's own.
        getDelegate().onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        AppCompatDelegate impl = getDelegate();
        ActionBar actionBar = impl.getSupportActionBar();
        if (actionBar != null) {
            // Show/hide animations are enabled while the activity is resumed and switched off
            // again in onStop.
            actionBar.setShowHideAnimationEnabled(true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppCompatDelegate impl = getDelegate();
        ActionBar actionBar = impl.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
        }
    }

    @Override
    public final void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        // Mirrors title changes into the delegate so the support action bar shows them.
        getDelegate().setTitle(charSequence);
    }

    @Override
    public final void setContentView(int i) {
        getDelegate().setContentView(i);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
