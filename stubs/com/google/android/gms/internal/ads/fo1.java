// Stand-in for a Mobile Ads provider interface (not served here).
package com.google.android.gms.internal.ads;

public interface fo1 {

    Object h();
}
