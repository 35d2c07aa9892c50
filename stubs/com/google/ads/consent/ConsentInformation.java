// Stand-in for the ads consent library's consent information (not served here): every update
// request comes back at once, and the user is not in the EEA unless a test sets inEea.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();
    /** Set only by a test's own call. */
    public static boolean inEea;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** Requests a consent update for the publisher ids. */
    public final void j(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Calls back at once on the calling thread, with no request made; the library answers
        // after a network request.
        listener.onConsentInfoUpdated();
    }

    /** Whether the user is in the EEA or the location is unknown. */
    public final boolean g() {
        return inEea;
    }
}
