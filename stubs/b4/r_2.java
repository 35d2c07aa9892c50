// Stand-in for Google Mobile Ads' client holder (not served here): its flag reader answers each
// flag's own value.
package b4;

import com.google.android.gms.internal.ads.kj;

public final class r_2 {
    public static final r_2 d = new r_2();

    public final Flags c = new Flags();

    public static final class Flags {
        public final Object a(kj flag) {
            return flag.l();
        }
    }
}
