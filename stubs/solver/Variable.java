// Stand-in for ConstraintLayout's solver variable (not served here).
package solver;

public final class Variable {
    public final float[] goalStrengthVector = new float[9];
}
