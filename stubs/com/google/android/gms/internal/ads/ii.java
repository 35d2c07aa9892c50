// Stand-in for Google Mobile Ads' flag registry (not served here): has no flags to load; S9
// (start up on a background thread) is off.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ii {
    public static final kj S9 = new kj(Boolean.FALSE);

    public static void a(Context context) {
    }
}
