// Stand-in for Google Mobile Ads' feature flag (not served here): holds a fixed value; a and b
// (the two background start-up paths) are off.
package com.google.android.gms.internal.ads;

public final class kj {
    public static final kj a = new kj(Boolean.FALSE);
    public static final kj b = new kj(Boolean.FALSE);

    public final Object value;

    public kj(Object value) {
        this.value = value;
    }

    public final Object l() {
        return value;
    }
}
