// Stand-in for MPAndroidChart's Entry (not served here): one point, x and y (C).
package y2;

public class f_2 {
    public float x;
    public float C;

    public f_2(float x, float y) {
        this.x = x;
        this.C = y;
    }
}
