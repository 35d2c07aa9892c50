// Stand-in for a Mobile Ads video callbacks wrapper (not served here): it keeps nothing.
package videoads;

import com.google.android.gms.internal.ads.fe0;

public final class VideoLifecycleCallbacksWrapper {

    public VideoLifecycleCallbacksWrapper(fe0 callbacks) {
    }
}
