// Stand-in for ConstraintLayout's solver container widget (not served here): it lays out nothing.
package widgets;

import java.util.ArrayList;

public final class WidgetContainer extends Widget {
    public final ArrayList<Widget> children = new ArrayList<>();
    public DependencyGraph dependencyGraph;
    public int pass;

    public void layout() {
    }

    // The container's dependency graph.
    public static final class DependencyGraph {
        public boolean needBuildGraph;
    }
}
