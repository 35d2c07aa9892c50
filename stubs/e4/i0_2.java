// Stand-in for Google Mobile Ads' logger (not served here): writes to android.util.Log.
package e4;

import android.util.Log;

public final class i0_2 {
    private static final String TAG = "Ads";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void f(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void i(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
