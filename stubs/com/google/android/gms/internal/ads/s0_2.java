// Stand-in for a Mobile Ads internal object that DefaultFactory makes (not served here): it keeps
// nothing.
package com.google.android.gms.internal.ads;

public final class s0_2 {

    public s0_2(int kind) {
    }
}
