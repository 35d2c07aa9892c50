// Stand-in for MPAndroidChart's ViewPortHandler (not served here): keeps the y scale (j); the
// view is never zoomed, so it stays 1.
package g3;

public final class h_2 {
    public float j = 1f;
}
