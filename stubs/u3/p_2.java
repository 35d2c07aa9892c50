// Stand-in for Google Mobile Ads' request configuration (not served here): two settings, -1 when
// unset.
package u3;

public final class p_2 {
    public int a = -1;
    public int b = -1;
}
