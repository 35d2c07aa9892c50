/*
 * Opens the ad consent form when its preference is tapped, first creating the shared
 * AdConsentManager singleton if none exists yet; returning true marks the click as handled.
 */
package jp.taltetia.belnerio;

import android.content.Context;
import android.preference.Preference;

import ads.AdConsentManager;

public final class AdConsentClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = preference.getContext();
        if (AdConsentManager.instance == null) {
            AdConsentManager.instance = new AdConsentManager(context);
        }
        AdConsentManager.instance.showConsentForm(preference.getContext());
        return true;
    }
}
