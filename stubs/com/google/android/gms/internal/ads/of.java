// Stand-in for constants of libraries that are not served here: X is Play-services location's
// high-accuracy priority; W is the view-model key that MultiTypeHolder puts into the creation
// extras.
package com.google.android.gms.internal.ads;

public final class of {
    public static final int X = 100;

    public static final Object W = new Object();
}
