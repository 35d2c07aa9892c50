// Stand-in for MPAndroidChart's LineData (not served here): keeps its data sets and the x range
// over all of them (c largest, d smallest), as b() last worked it out.
package y2;

import java.util.ArrayList;
import java.util.List;

import x2.p_2;

public final class g_2 {
    private final List<i_2> sets = new ArrayList<>();
    public float c = -Float.MAX_VALUE;
    public float d = Float.MAX_VALUE;

    public void a(i_2 set) {
        // Unlike the library's addDataSet, c and d keep their old values until b() runs.
        sets.add(set);
    }

    /** Works the x range out again from the sets. */
    public void b() {
        c = -Float.MAX_VALUE;
        d = Float.MAX_VALUE;
        for (i_2 set : sets) {
            c = Math.max(c, set.r);
            d = Math.min(d, set.xMin);
        }
    }

    /** The set count. */
    public int f() {
        return sets.size();
    }

    /** The set at index i. */
    public i_2 d(int i) {
        return sets.get(i);
    }

    /** The set with this label, null when there is none. */
    public i_2 e(String label) {
        for (i_2 set : sets) {
            if (set.label.equals(label)) {
                return set;
            }
        }
        return null;
    }

    /** The smallest y of the sets on this axis (Float.MAX_VALUE when they hold no entry). */
    public float i(p_2 axis) {
        float min = Float.MAX_VALUE;
        for (i_2 set : sets) {
            if (set.d == axis) {
                min = Math.min(min, set.yMin);
            }
        }
        // A side without sets stays at Float.MAX_VALUE; the library returns the other axis's
        // minimum instead.
        return min;
    }

    /** The largest y of the sets on this axis (-Float.MAX_VALUE when they hold no entry). */
    public float j(p_2 axis) {
        float max = -Float.MAX_VALUE;
        for (i_2 set : sets) {
            if (set.d == axis) {
                max = Math.max(max, set.yMax);
            }
        }
        return max;
    }
}
