// Stand-in for MPAndroidChart's YAxis (not served here): keeps its settings and the range the
// chart works out for it (x); draws nothing.
package x2;

public final class r_2 {
    /** Enabled. */
    public boolean a;
    /** Label text colour. */
    public int e;
    /** Grid lines drawn. */
    public boolean q;
    /** Space added beyond the data at each end, in percent of its range. */
    public float A;
    public float B;
    /** Range from axis minimum to maximum, set by LineChart.e(). */
    public float x;
}
