/*
 * Wraps the consent library for the settings screen: the constructor takes the ConsentInformation
 * instance for the given context, and each showConsentForm call builds a new ConsentForm on the
 * caller's context and shows it.
 */
package ads;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

/**
 * Shared by the settings screen: tells whether the ad consent entry is needed and shows the
 * consent form from it.
 */
public final class AdConsentManager {
    public static AdConsentManager instance;
    public final ConsentInformation consentInformation;

    public AdConsentManager(Context context) {
        this.consentInformation = ConsentInformation.getInstance(context);
    }

    public final void showConsentForm(Context context) {
        new ConsentForm(context).show();
    }
}
