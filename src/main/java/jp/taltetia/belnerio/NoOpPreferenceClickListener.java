/*
 * Returns false so the click is not consumed and default click handling continues.
 */
package jp.taltetia.belnerio;

import android.preference.Preference;

public final class NoOpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
