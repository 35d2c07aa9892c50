// Stand-in for MPAndroidChart's YAxis.AxisDependency (not served here): which y axis a data set
// is plotted against.
package x2;

public enum p_2 {
    LEFT,
    RIGHT
}
