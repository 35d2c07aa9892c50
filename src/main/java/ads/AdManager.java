/*
 * Holds the application context, the consent information built from it and the AdView that a
 * screen attaches. loadBanner is the step run once consent info has been updated, and it loads
 * into whichever adView is set at that moment.
 */
package ads;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;

/**
 * Shared by the graph screens: asks for consent on the ads publisher id and, once the answer is
 * back, loads a banner into the screen's AdView.
 */
public final class AdManager {
    public static AdManager instance;
    public final Context context;
    public final ConsentInformation consentInformation;
    public AdView adView;

    public AdManager(Context context) {
        // The application context is kept rather than the caller's, so this shared object holds on
        // to no screen.
        this.context = context.getApplicationContext();
        this.consentInformation = ConsentInformation.getInstance(this.context);
    }

    /** Called when the consent update comes back; a screen without a banner gets none. */
    public final void loadBanner() {
        if (adView != null) {
            adView.loadAd();
        }
    }
}
