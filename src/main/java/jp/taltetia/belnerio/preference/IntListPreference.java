/*
 * Lets a ListPreference keep its selected value as an int in SharedPreferences while still
 * exchanging strings with ListPreference.
 */
package jp.taltetia.belnerio.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class IntListPreference extends ListPreference {
    public IntListPreference(Context context) {
        super(context);
    }

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final String getPersistedString(String defaultReturnValue) {
        // The key is checked first, so the 0 fallback of getPersistedInt is never what gets
        // returned.
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }

    @Override
    public final boolean persistString(String value) {
        // A null value is refused with false; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        return (value == null) ? false : persistInt(Integer.valueOf(value));
    }
}
