// Stand-in for a Mobile Ads provider (not served here): it provides nothing.
package com.google.android.gms.internal.ads;

public final class lz implements fo1 {

    @Override
    public Object h() {
        return null;
    }
}
