// Stand-in for MPAndroidChart's XAxis (not served here): keeps its settings; draws nothing.
package x2;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class o_2 {
    /** Enabled. */
    public boolean a;
    /** Label text colour. */
    public int e;
    /** Grid lines drawn. */
    public boolean q;
    /** Axis line drawn. */
    public boolean r;
    /** Granularity (the smallest step between labels), in x units. */
    public float o;
    /** Granularity on. */
    public boolean p;
    /** Label count. */
    public int n;
    /** Label formatter. */
    public ValueFormatter f;
}
