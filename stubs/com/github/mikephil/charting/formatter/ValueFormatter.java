// Stand-in for MPAndroidChart's axis value formatter type (not served here; the shrunk code
// names none): what XAxis.f holds; turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
