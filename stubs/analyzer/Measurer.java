// Stand-in for ConstraintLayout's measurer (not served here).
package analyzer;

import widgets.Widget;

public interface Measurer {

    void measure(Widget widget, Measure measure);
}
