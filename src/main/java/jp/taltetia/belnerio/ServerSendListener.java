/*
 * Keeps the send interval entry enabled only while the server send switch is on; the new value
 * must be a Boolean, and returning true lets it be saved.
 */
package jp.taltetia.belnerio;

import android.preference.Preference;

public final class ServerSendListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.GeneralPreferenceFragment fragment;

    public ServerSendListener(SettingsActivity.GeneralPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference target, Object value) {
        Preference preference = fragment.findPreference("server_send_minutes");
        if (preference != null) {
            preference.setEnabled((Boolean)value);
        }
        return true;
    }
}
