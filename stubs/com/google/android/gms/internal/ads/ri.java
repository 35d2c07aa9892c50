// Stand-in for a Mobile Ads callback that MultiTypeHolder's kind 18 keeps (not served here).
package com.google.android.gms.internal.ads;

public final class ri {
}
