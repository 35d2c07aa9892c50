/*
 * Keeps a preference's summary in step with the value being set. Plain preferences show the
 * value's text, and list preferences show the entry label at that value's index.
 */
package app.ui;

import android.preference.ListPreference;
import android.preference.Preference;

public final class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must not be null, since toString is called on it.
        String stringValue = newValue.toString();
        CharSequence charSequence = stringValue;
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int indexOfValue = listPreference.findIndexOfValue(stringValue);
            // A value missing from the entry values gives index -1, and the summary is cleared.
            charSequence = indexOfValue >= 0 ? listPreference.getEntries()[indexOfValue] : null;
        }
        preference.setSummary(charSequence);
        // Returning true lets the new value be saved.
        return true;
    }
}
