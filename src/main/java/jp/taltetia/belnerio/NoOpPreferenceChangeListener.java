/*
 * Rejects every change by returning false, so the preference keeps its stored value and switch
 * state.
 */
package jp.taltetia.belnerio;

import android.preference.Preference;

import java.util.Objects;

public final class NoOpPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        Objects.toString(object);
        return false;
    }
}
