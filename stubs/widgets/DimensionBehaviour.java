// Stand-in for ConstraintLayout's dimension behaviour (not served here).
package widgets;

/**
 * Only two of the library's four behaviours; WRAP_CONTENT and MATCH_PARENT are absent.
 */
public enum DimensionBehaviour {
    FIXED,
    MATCH_CONSTRAINT
}
