/*
 * Animator listener that either sets a login screen view's visibility when a fade ends or settles
 * a ViewAnimationHost's state when its animation stops. The LoginActivity constructor takes the
 * kind from its caller, while the host constructor fixes kind 2. For the host path the visible
 * flag marks a cancel: onAnimationCancel sets it, and the next onAnimationEnd only clears it and
 * leaves the host untouched.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import jp.taltetia.belnerio.LoginActivity;

import recycler.ViewAnimationHost;

public final class FadeAnimationListener extends AnimatorListenerAdapter {
    /**
     * Picks the branch in both callbacks: 0 is the login form, 1 is the progress view, and any
     * other value takes the ViewAnimationHost path.
     */
    public final int kind;
    public final Object target;
    /**
     * For kinds 0 and 1 this holds the requested visibility; for the host path it starts false and
     * is set by a cancel.
     */
    public boolean visible;
    public FadeAnimationListener(LoginActivity activity, boolean visible, int id) {
        super();
        this.kind = id;
        this.target = activity;
        this.visible = visible;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        if (kind != 2) { super.onAnimationCancel(animator); return; }
        visible = true;
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        int visibility = View.GONE;
        switch (kind) {
            default:
                ViewAnimationHost host = (ViewAnimationHost) target;
                // Here the flag marks a cancelled animation
                if (visible) {
                    visible = false;
                    return;
                }
                // An animated value of exactly 0 resets the host to state 0 through applyState.
                // Any other end value sets state 2 and redraws the view.
                if ((Float) host.animator.getAnimatedValue() == 0.0f) {
                    host.state = 0;
                    host.applyState(0);
                    return;
                } else {
                    host.state = 2;
                    host.view.invalidate();
                    return;
                }
            case 1:
                View progressView = ((LoginActivity) target).progressView;
                if (visible) visibility = View.VISIBLE;
                progressView.setVisibility(visibility);
                return;
            case 0:
                View loginFormView = ((LoginActivity) target).loginFormView;
                // The form gets the opposite of the flag, so visible true hides the form (GONE),
                // the mirror of case 1 showing the progress view.
                if (!visible) visibility = View.VISIBLE;
                loginFormView.setVisibility(visibility);
                return;
        }
    }

    public FadeAnimationListener(ViewAnimationHost host) {
        super();
        this.kind = 2;
        this.target = host;
        this.visible = false;
    }
}
