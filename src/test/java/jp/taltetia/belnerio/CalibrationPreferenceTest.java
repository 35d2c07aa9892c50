/*
 * Drives the sensor calibration dialog in settings: the step buttons, the live sensor readings,
 * direct input with its filter and its ±900 hPa limit, and storing on OK versus discarding on
 * cancel. The offset is stored in hundredths of an hPa, so -1.25 hPa is kept as -125. The
 * preference summary repeats the stored offset.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalibrationPreferenceTest {

    /**
     * Set by openDialog and tap; tap replaces dialog with the one just opened, so the later
     * helpers act on that one.
     */
    SettingsActivity.GeneralPreferenceFragment fragment;
    AlertDialog dialog;

    /** Opens settings and taps the calibration entry. */
    void openDialog() {
        fragment = SettingsActivityTest.fragment(SettingsActivityTest.open());
        tap();
    }

    void tap() {
        DialogPreference pref = (DialogPreference) fragment.findPreference("sensor_calibration_pa");
        pref.performClick(fragment.getPreferenceScreen());
        dialog = (AlertDialog) pref.getDialog();
    }

    String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void close(int button) {
        dialog.getButton(button).performClick();
        // Button handlers finish on the main looper, so the looper goes idle before anything
        // stored is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types key by key into the cleared input. */
    EditText type(String keys) {
        EditText input = dialog.findViewById(R.id.editTextCalibrationPa);
        input.setText("");
        for (char c : keys.toCharArray()) {
            // Each character passes through the field's input filters on its own, so a rejected
            // key is dropped just as it would be when typed.
            input.getText().append(c);
        }
        return input;
    }

    @Test
    public void buttonsAndInputChangeOffsetAndOkStoresIt() {
        SensorManager sm = (SensorManager) app().getSystemService("sensor");
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // The pressure sensor is registered before the dialog opens, so the dialog has a sensor to
        // listen to.
        shadowOf(sm).addSensor(sensor);
        openDialog();
        assertEquals("±0.00 hPa", text(R.id.textViewCalibrationPa));

        dialog.findViewById(R.id.buttonAdd).performClick();
        dialog.findViewById(R.id.buttonAdd).performClick();
        dialog.findViewById(R.id.buttonSub).performClick();
        // Two steps up and one down leave +0.10, since one step is 0.10 hPa.
        assertEquals("+0.10 hPa", text(R.id.textViewCalibrationPa));

        // The live sensor value and the calibrated one are refreshed every second.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1000.5f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1000.50 hPa", text(R.id.textViewNowPa));
        // The calibrated reading is the live one plus the offset: 1000.50 + 0.10 = 1000.60.
        assertEquals("1000.60 hPa", text(R.id.textViewCalibratedPa));

        // Direct input replaces the buttons; the typed hPa becomes the offset, stored on OK.
        ((CompoundButton) dialog.findViewById(R.id.switchInputMode)).setChecked(true);
        // 8 is View.GONE, so the step buttons are hidden in direct-input mode.
        assertEquals(8, dialog.findViewById(R.id.layoutCalibrationButtonType).getVisibility());
        type("-1.25");
        assertEquals("-1.25 hPa", text(R.id.textViewCalibrationPa));
        close(AlertDialog.BUTTON_POSITIVE);
        assertEquals(-125, PreferenceManager.getDefaultSharedPreferences(app()).getInt("sensor_calibration_pa", 0));
        assertEquals("-1.25 hPa", fragment.findPreference("sensor_calibration_pa").getSummary().toString());
    }

    @Test
    public void offsetIsClampedInputFilteredAndCancelStoresNothing() {
        openDialog();
        // One sign in front, digits, at most two fraction digits.
        assertEquals("-1.25", type("-1.2a-56").getText().toString());
        // ±900 hPa at most, by input or by button.
        type("-950");
        assertEquals("-900.00 hPa", text(R.id.textViewCalibrationPa));
        EditText input = type("900");
        // At +900 a further step stays at the limit, and the input field is rewritten to the
        // clamped value with two decimals.
        dialog.findViewById(R.id.buttonAdd).performClick();
        assertEquals("+900.00 hPa", text(R.id.textViewCalibrationPa));
        assertEquals("900.00", input.getText().toString());

        close(AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the preference absent, and the summary then reads None because no offset
        // is stored.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app()).contains("sensor_calibration_pa"));
        assertEquals("None", fragment.findPreference("sensor_calibration_pa").getSummary().toString());
        // Opened again, the dialog shows the stored offset, not the cancelled one.
        tap();
        assertEquals("±0.00 hPa", text(R.id.textViewCalibrationPa));
    }
}
