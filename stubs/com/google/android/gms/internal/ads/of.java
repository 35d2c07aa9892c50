// Stand-in for Play-services location's priority constants (not served here): X is high accuracy.
package com.google.android.gms.internal.ads;

public final class of {
    public static final int X = 100;
}
