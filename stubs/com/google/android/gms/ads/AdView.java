// Stand-in for Google Mobile Ads' banner view (not served here): an empty view that loads and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Destroys the banner. */
    public final void a() {
    }

    /** Pauses the banner. */
    public final void c() {
    }

    /** Resumes the banner. */
    public final void d() {
    }

    /**
     * Loads nothing, unlike the Mobile Ads banner, which requests and shows an ad.
     */
    public final void loadAd() {
    }
}
