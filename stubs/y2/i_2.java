// Stand-in for MPAndroidChart's LineDataSet (not served here): keeps its label, its entries in
// the order added and their x and y extremes, and its style settings; draws nothing.
package y2;

import java.util.ArrayList;
import java.util.List;

import x2.p_2;

public final class i_2 {
    public final String label;
    /** The entries. */
    public List<f_2> o = new ArrayList<>();
    /** Largest x (r), smallest x and the y extremes, as b() or a(entry) last left them. */
    public float r = -Float.MAX_VALUE;
    public float xMin = Float.MAX_VALUE;
    public float yMin = Float.MAX_VALUE;
    public float yMax = -Float.MAX_VALUE;
    /** The y axis the set is plotted against. */
    public p_2 d;
    /** Line colours (a) and circle colours (z). */
    public List<Integer> a;
    public List<Integer> z;
    /** Style: colours (A, t), widths in px (x, B), value text size in px (m), values shown (j). */
    public int A;
    public int t;
    public float x;
    public float B;
    public float m;
    public boolean j;

    public i_2(String label) {
        this.label = label;
    }

    /** The entry count. */
    public int d() {
        return o.size();
    }

    /** The entry at index i. */
    public f_2 e(int i) {
        return o.get(i);
    }

    /** Adds the entry at the end. */
    public void a(f_2 entry) {
        o.add(entry);
        take(entry);
    }

    /** Works the extremes out again from the entries. */
    public void b() {
        r = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (f_2 entry : o) {
            take(entry);
        }
    }

    /** The index of the entry whose x is closest to x (the first of equals), -1 when empty. */
    public int g(float x, float y, d_2 rounding) {
        // The y and rounding arguments are ignored; the library binary-searches x-sorted entries
        // and picks by y among equal x.
        int closest = -1;
        for (int i = 0; i < o.size(); i++) {
            if (closest == -1 || Math.abs(o.get(i).x - x) < Math.abs(o.get(closest).x - x)) {
                closest = i;
            }
        }
        return closest;
    }

    private void take(f_2 entry) {
        r = Math.max(r, entry.x);
        xMin = Math.min(xMin, entry.x);
        yMin = Math.min(yMin, entry.C);
        yMax = Math.max(yMax, entry.C);
    }
}
