// Stand-in for ConstraintLayout's solver widget (not served here): the sizes and flags that
// MultiTypeHolder reads and sets.
package widgets;

public class Widget {
    public DimensionBehaviour[] listDimensionBehaviors = new DimensionBehaviour[2];
    public int[] resolvedMatchConstraintDefault = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int baselineDistance;
    public int minWidth;
    public int minHeight;

    public int getWidth() {
        // Always 0, and the setters below keep nothing, unlike the library widget, which stores
        // and returns its size.
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }
}
