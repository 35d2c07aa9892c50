// Stand-in for RecyclerView's fast-scroller internals (FadeAnimationListener's kind 2, which no
// job runs through): keeps the animator, state and view that listener reads; applyState does nothing.
package recycler;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimationHost {
    public ValueAnimator animator;
    public int state;
    public View view;

    public void applyState(int state) {
    }
}
