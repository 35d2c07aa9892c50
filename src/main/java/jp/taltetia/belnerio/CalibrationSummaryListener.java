/*
 * Shows the stored calibration offset as a signed hPa summary; returning true lets the new value
 * be saved.
 */
package jp.taltetia.belnerio;

import android.preference.Preference;

import java.util.Locale;

public final class CalibrationSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        String summary;
        // Parsing via toString accepts both an Integer and numeric text; anything else throws
        // NumberFormatException.
        int value = Integer.parseInt(object.toString());
        if (value == 0) {
            preference.setSummary(R.string.pref_sensor_calibration_none);
        } else {
            Locale defaultLocale = Locale.getDefault();
            String format = "%.2f hPa";
            // The stored value is in hundredths of the shown unit: 125 gives +1.25 hPa, and -50
            // gives -0.50 hPa, with the minus sign coming from the format itself.
            if (0 > value) {
                summary = String.format(defaultLocale, format, (float)value / 100);
            } else {
                format = "+" + format;
                summary = String.format(defaultLocale, format, (float)value / 100);
            }
            preference.setSummary(summary);
        }
        return true;
    }
}
