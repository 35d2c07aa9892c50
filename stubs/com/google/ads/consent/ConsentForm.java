// Stand-in for the ads consent library's consent form (not served here): shows nothing, but
// notes that it was shown, as a real form would be on screen.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentForm {
    public static boolean shown;

    public ConsentForm(Context context) {
    }

    public final void show() {
        // Only sets shown; the library's form opens a dialog.
        shown = true;
    }
}
