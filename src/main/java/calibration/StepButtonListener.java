/*
 * One click listener class serves both step buttons. The kind fixed at construction picks the
 * sign, and each click adds to the preference's current calibrationOffset, so repeated clicks
 * accumulate.
 */
package calibration;

import android.view.View;

import jp.taltetia.belnerio.preference.CalibrationPreference;

/**
 * The calibration dialog's + (kind 0) and - (kind 1) buttons: each click moves the offset by
 * 0.10 hPa (10 in hundredths) and refills the direct input with the result.
 */
public final class StepButtonListener implements View.OnClickListener {
    public static final int STEP = 10;

    public final CalibrationPreference preference;
    public final int kind;

    public StepButtonListener(CalibrationPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 steps down; for example, an offset of 125 with kind 1 becomes 115.
        int step = (kind == 0) ? STEP : -STEP;
        preference.updateOffset(preference.calibrationOffset + step, true, false);
    }
}
