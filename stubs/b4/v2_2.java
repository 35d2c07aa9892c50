// Stand-in for Google Mobile Ads' request configuration parcel (not served here): holds the
// configuration it was made from.
package b4;

import u3.p_2;

public final class v2_2 {
    public final p_2 configuration;

    public v2_2(p_2 configuration) {
        this.configuration = configuration;
    }
}
