// Stand-in for MPAndroidChart's entry lookup rounding (not served here).
package y2;

public enum d_2 {
    /**
     * Only CLOSEST of the library's UP, DOWN and CLOSEST.
     */
    CLOSEST
}
