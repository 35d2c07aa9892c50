/*
 * Lazily builds the app-wide identity objects. init creates a BelnerioIdentityProvider, wraps it
 * in a CognitoCachingCredentialsProvider and publishes both through static fields, which other
 * code reads after calling init. provider and credentialsProvider always refer to the same object.
 */
package identity;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;

import app.auth2.BelnerioIdentityProvider;

/**
 * The app's identity: one BelnerioIdentityProvider and the caching credentials provider over it,
 * made once per process by init().
 */
public final class IdentityHelper {
    /** Holds the BelnerioIdentityProvider as instance.provider. */
    public static final Holder instance = new Holder();
    public static CognitoCachingCredentialsProvider provider;
    public static CognitoCachingCredentialsProvider credentialsProvider;

    public static final class Holder {
        public BelnerioIdentityProvider provider;
    }

    public static synchronized void init(Context context) {
        // A non-null provider means init already ran, so later calls return at once, even with
        // another context; synchronized keeps two threads from building two providers.
        if (provider != null) {
            return;
        }
        // The application context is used so the process-wide providers keep no activity alive.
        Context appContext = context.getApplicationContext();
        BelnerioIdentityProvider identityProvider = new BelnerioIdentityProvider(null, Regions.AP_NORTHEAST_1, appContext);
        provider = new CognitoCachingCredentialsProvider(appContext, identityProvider, Regions.AP_NORTHEAST_1);
        credentialsProvider = provider;
        instance.provider = identityProvider;
        // A stored account signs in again under its email, with the stored user_code.
        String email = PreferenceManager.getDefaultSharedPreferences(appContext).getString("email", null);
        // Without a stored email, the credentials provider starts with no logins at all.
        if (email != null) {
            HashMap<String, String> logins = new HashMap<>();
            logins.put("jp.taltetia.belnerio", email);
            provider.setLogins(logins);
        }
    }
}
