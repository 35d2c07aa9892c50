// Stand-in for MPAndroidChart's marker type (not served here; the shrunk code names none): what
// LineChart.setMarker takes; the chart hands it each entry it highlights.
package com.github.mikephil.charting.components;

import y2.f_2;

public interface IMarker {
    void refreshContent(f_2 entry);
}
