// Stand-in for Google Mobile Ads' adapter creator (not served here): creates nothing.
package com.google.android.gms.internal.ads;

public final class gp {
}
