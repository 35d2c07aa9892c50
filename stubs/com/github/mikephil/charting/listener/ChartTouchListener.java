// Stand-in for MPAndroidChart's chart touch listener (not served here): keeps only the last
// highlighted entry (D); handles no touches.
package com.github.mikephil.charting.listener;

import y2.f_2;

public final class ChartTouchListener {
    public f_2 D;
}
