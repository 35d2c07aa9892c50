/*
 * Dialog preference for a pressure calibration offset, kept as an int in hundredths of hPa and
 * shown in hPa. Binding the dialog looks up the views, shows the persisted offset, starts the
 * pressure sensor feeding currentPressure, and has a handler redraw the raw and offset readings
 * every second. Closing saves the offset on a positive result and stops the sensor and the
 * handler. updateOffset writes to views that only binding assigns, so it must not run before
 * onBindDialogView.
 */
package jp.taltetia.belnerio.preference;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Locale;

import jp.taltetia.belnerio.R;

import calibration.OffsetTextWatcher;
import calibration.StepButtonListener;

import filter.DecimalInputFilter;

public class CalibrationPreference extends DialogPreference implements SensorEventListener {
    public static final int DEFAULT_OFFSET = 0;

    public LinearLayout buttonTypeLayout, directTypeLayout;
    public TextView nowPaText, calibratedPaText, calibrationPaText;
    public EditText calibrationInput;

    /**
     * In hundredths of hPa. updateOffset keeps it within -90000..90000, that is ±900 hPa, the same
     * range passed to the attention text.
     */
    public int calibrationOffset = 0;
    /**
     * In hundredths of hPa. Until the first sensor event, or when there is no sensor, the display
     * shows 1013.25 hPa.
     */
    public int currentPressure = 101325;

    public Handler handler;
    public SensorManager sensorManager;
    public Sensor pressureSensor;

    public CalibrationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_calibration);
    }

    @Override
    public final void onBindDialogView(View view) {
        super.onBindDialogView(view);

        Button addButton = (Button)view.findViewById(R.id.buttonAdd);
        Button subButton = (Button)view.findViewById(R.id.buttonSub);
        SwitchCompat switchInputMode = (SwitchCompat)view.findViewById(R.id.switchInputMode);
        TextView attentionText = (TextView)view.findViewById(R.id.textViewAttention);
        buttonTypeLayout = (LinearLayout)view.findViewById(R.id.layoutCalibrationButtonType);
        directTypeLayout = (LinearLayout)view.findViewById(R.id.layoutCalibrationDirectlyType);
        nowPaText = (TextView)view.findViewById(R.id.textViewNowPa);
        calibratedPaText = (TextView)view.findViewById(R.id.textViewCalibratedPa);
        calibrationPaText = (TextView)view.findViewById(R.id.textViewCalibrationPa);
        calibrationInput = (EditText)view.findViewById(R.id.editTextCalibrationPa);

        attentionText.setText(getContext().getString(R.string.pref_sensor_calibration_attention, -900.0f, 900.0f));
        // Switch between button input and direct input
        switchInputMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonTypeLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            directTypeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        buttonTypeLayout.setVisibility(View.VISIBLE);
        directTypeLayout.setVisibility(View.GONE);

        // The step buttons and the text watcher each receive this preference; the int sets the add
        // button (0) apart from the subtract button (1).
        addButton.setOnClickListener(new StepButtonListener(this, 0));
        subButton.setOnClickListener(new StepButtonListener(this, 1));

        calibrationInput.setFilters(new InputFilter[]{ new DecimalInputFilter() });
        calibrationInput.addTextChangedListener(new OffsetTextWatcher(this));

        // force is needed because onSetInitialValue may already have set calibrationOffset to this
        // value, and without it the label and input would stay unfilled. Reloading the stored
        // value also drops any offset left over from an earlier cancelled opening.
        updateOffset(getPersistedInt(DEFAULT_OFFSET), true, true);

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            // With no pressure sensor nothing is registered, and the display keeps the last known
            // pressure.
            if (pressureSensor != null)
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Refresh the displayed pressures every second
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nowPaText.setText(String.format(Locale.getDefault(), "%.2f hPa", currentPressure / 100f));
                // Example: currentPressure 101325 with offset 250 shows 1013.25 hPa and 1015.75
                // hPa.
                calibratedPaText.setText(String.format(Locale.getDefault(), "%.2f hPa", (currentPressure + calibrationOffset) / 100f));

                // Reschedules only while the handler exists. onDialogClosed sets it to null, which
                // ends the loop even if a run is already under way.
                if (handler != null) handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Saves only on a positive close that the change listener accepts; on cancel the
            // stored value stays as it was.
            if (callChangeListener(calibrationOffset)) persistInt(calibrationOffset);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (pressureSensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this, pressureSensor);
        }

        super.onDialogClosed(positiveResult);
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);

        int d;
        if (defaultValue == null) {
            d = DEFAULT_OFFSET;
        } else {
            // The cast needs an Integer default; any other type throws ClassCastException.
            d = (int)defaultValue;
        }

        if (restoreValue) {
            calibrationOffset = getPersistedInt(d);
        } else {
            calibrationOffset = d;
            persistInt(d);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The sensor reports hPa. Multiplying by 100 and truncating turns, for example, 1013.257
        // into 101325.
        currentPressure = (int)(event.values[0] * 100);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void updateOffset(int offset, boolean updateInput, boolean force) {
        // The check compares the unclamped argument, so 95000 against a stored 90000 still passes
        // and redraws.
        if (force || offset != calibrationOffset) {
            // Example: 95000 clamps to 90000 and shows +900.00 hPa; -1234 shows -12.34 hPa.
            calibrationOffset = Math.max(-90000, Math.min(90000, offset));

            if (calibrationOffset == 0) {
                calibrationPaText.setText("±0.00 hPa");
            } else if (calibrationOffset < 0) {
                calibrationPaText.setText(String.format(Locale.getDefault(), "%.2f hPa", calibrationOffset / 100f));
            } else {
                calibrationPaText.setText(String.format(Locale.getDefault(), "+%.2f hPa", calibrationOffset / 100f));
            }

            // Setting the text fires the TextWatcher registered on calibrationInput. The default
            // locale may also render the decimal separator as a comma.
            if (updateInput) calibrationInput.setText(String.format(Locale.getDefault(), "%.2f", calibrationOffset / 100f));
        }
    }
}
