// Stand-in for ConstraintLayout's measure record (not served here).
package analyzer;

import widgets.DimensionBehaviour;

public final class Measure {
    public DimensionBehaviour horizontalBehavior;
    public DimensionBehaviour verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean measuredNeedsSolverPass;
    public int measureStrategy;
}
