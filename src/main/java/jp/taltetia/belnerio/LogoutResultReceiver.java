/*
 * Relays the logout result to the settings fragment, ignoring the result code and data and always
 * rebuilding the account rows from whatever account data is now stored.
 */
package jp.taltetia.belnerio;

import android.os.Bundle;

import belnerio.ResultCallback;

public final class LogoutResultReceiver implements ResultCallback {
    public final SettingsActivity.GeneralPreferenceFragment fragment;

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        fragment.updateAccountPreferences();
    }

    public LogoutResultReceiver(SettingsActivity.GeneralPreferenceFragment generalPreferenceFragment) {
        this.fragment = generalPreferenceFragment;
    }
}
