// Stand-in for Google Mobile Ads' start-up callback (not served here): holds the initializer;
// j2_2.g tells the listeners instead.
package b4;

public final class i2_2 {
    public final j2_2 initializer;

    public i2_2(j2_2 initializer) {
        this.initializer = initializer;
    }
}
