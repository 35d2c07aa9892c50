// Stand-in for MPAndroidChart's value-selected listener (not served here; the shrunk code names
// none): what LineChart.setOnChartValueSelectedListener takes; told each entry the chart
// highlights.
package com.github.mikephil.charting.listener;

import y2.f_2;

public interface OnChartValueSelectedListener {
    void onValueSelected(f_2 entry);
}
