// Stand-in for Play-services location's current-location request builder (not served here):
// keeps the priority (e) and the age limit (d); the built request is the builder itself.
package t4;

public final class o_2 {
    public int d;
    public int e;

    public final o_2 a() {
        return this;
    }
}
