/*
 * Turns each finished edit of the calibration field into an offset in hundredths of hPa and passes
 * it to CalibrationPreference.updateOffset with both flags false, unlike the step buttons, which
 * pass true first.
 */
package calibration;

import android.text.Editable;
import android.text.TextWatcher;

import jp.taltetia.belnerio.preference.CalibrationPreference;

/**
 * The calibration dialog's direct input: the typed hPa (either decimal mark, as updateOffset writes
 * it in the default locale) becomes the offset in hundredths. The field itself is left as typed;
 * text that is not a number yet ("", "-", ".") leaves the offset as it was.
 */
public final class OffsetTextWatcher implements TextWatcher {
    public final CalibrationPreference preference;

    public OffsetTextWatcher(CalibrationPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        float hPa;
        try {
            // Commas become dots so that comma-decimal text still parses; for example, "1,25"
            // parses as 1.25.
            hPa = Float.parseFloat(s.toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            return;
        }
        // Scaling by 100 and rounding to the nearest int absorbs float error; for example, 1.25
        // gives 125 and -0.5 gives -50.
        preference.updateOffset(Math.round(hPa * 100), false, false);
    }
}
