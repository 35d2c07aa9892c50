// Stand-in for Firebase Analytics (not served here): writes each event to android.util.Log and
// keeps nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public final void logEvent(String name, Bundle params) {
        // Only logs; Firebase Analytics would queue the event for upload.
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
