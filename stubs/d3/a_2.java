// Stand-in for MPAndroidChart's move-view job and its pool (not served here): run by
// LineChart.a(job), it records on the chart (I) the x it moves the view to (F); the
// ViewPortHandler (E), y (G) and Transformer (H) are kept, nothing scrolls.
package d3;

import com.github.mikephil.charting.charts.LineChart;

import g3.f_2;
import g3.h_2;

public final class a_2 implements Runnable {
    public static final Pool J = new Pool();

    public h_2 E;
    public float F;
    public float G;
    public f_2 H;
    public LineChart I;

    @Override
    public void run() {
        I.lowestVisibleX = F;
    }

    /** The pool: hands out a new job each time. */
    public static final class Pool {
        public Object b() {
            return new a_2();
        }
    }
}
