// Stand-in for a stored long value of Google measurement (not served here): it stores nothing.
package com.google.android.gms.internal.ads;

public final class gr1 {

    public long a() {
        return 0L;
    }

    public void b(long value) {
    }
}
