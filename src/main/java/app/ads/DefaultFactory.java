/*
 * Returns a fresh s0_2 built with the argument 1 on each h() call, and keeps no state.
 */
package app.ads;

import com.google.android.gms.internal.ads.s0_2;
import com.google.android.gms.internal.ads.xn1;

public final class DefaultFactory implements xn1 {
    @Override
    public final Object h() {
        return new s0_2(1);
    }
}
