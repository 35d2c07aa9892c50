// Stand-in for ConstraintLayout's solver goal row (not served here).
package solver;

public final class GoalRow {
}
