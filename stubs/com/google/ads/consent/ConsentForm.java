// Stand-in for the ads consent library's consent form (not served here): shows nothing.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentForm {
    public ConsentForm(Context context) {
    }

    public final void show() {
    }
}
