package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.actionbar.FontCallbackHandler;
import app.actionmode.ActionMenuInflater;
import app.core.BaseDelegate;
import app.core.DelegateState;
import app.core.LogValue;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    public LogValue delegate;

    /**
     * Built lazily on first use, so every override below, including calls made before onCreate,
     * reaches the same delegate.
     */
    public final BaseDelegate getDelegate() {
        if (this.delegate == null) {
            // reading the shared state makes sure the delegate class is initialized first
            DelegateState state = BaseDelegate.sharedState;
            this.delegate = new LogValue(this, null, null, this);
        }
        return this.delegate;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        BaseDelegate delegate = getDelegate();
        // getDelegate only ever creates a LogValue, so this cast holds unless the public field is
        // replaced.
        LogValue AppCompatDelegateImplV7 = (LogValue) delegate;
        if (AppCompatDelegateImplV7.menuInflater == null) {
            AppCompatDelegateImplV7.initActionBar();
            FontCallbackHandler FontCallbackHandler = AppCompatDelegateImplV7.actionBar;
            // Built once and cached; it prefers the action bar's themed context so menus match the
            // bar, and falls back to the delegate's context when there is no bar.
            AppCompatDelegateImplV7.menuInflater = new ActionMenuInflater(FontCallbackHandler != null ? FontCallbackHandler.getThemedContext() : AppCompatDelegateImplV7.context);
        }
        return AppCompatDelegateImplV7.menuInflater;
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Delegate setup runs before super.onCreate so the delegate is ready before the
        // framework's own creation work.
        getDelegate().onBeforeCreate();
        getDelegate().onCreate();
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse order to creation: the framework first, then the delegate.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ((LogValue) getDelegate()).onPostCreate();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        LogValue impl = (LogValue) getDelegate();
        impl.initActionBar();
        FontCallbackHandler actionBar = impl.actionBar;
        // There may be no action bar; only toggle it when one exists.
        if (actionBar != null) {
            actionBar.setActive(true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogValue impl = (LogValue) getDelegate();
        impl.initActionBar();
        FontCallbackHandler actionBar = impl.actionBar;
        if (actionBar != null) {
            actionBar.setActive(false);
        }
    }

    @Override
    public final void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        getDelegate().setTitle(charSequence);
    }

    @Override
    public final void setContentView(int i) {
        // The layout-resource variant goes through setContentLayout rather than setContentView.
        getDelegate().setContentLayout(i);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentViewWithParams(view, layoutParams);
    }
}
