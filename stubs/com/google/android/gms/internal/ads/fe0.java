// Stand-in for Mobile Ads' video lifecycle callbacks (not served here).
package com.google.android.gms.internal.ads;

public final class fe0 {
}
