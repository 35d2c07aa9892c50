// Stand-in for MPAndroidChart's Transformer (not served here): one per y axis; maps nothing,
// since nothing is drawn.
package g3;

public final class f_2 {
}
