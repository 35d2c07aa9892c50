package d7;

import android.content.Context;

import androidx.core.content.ContextCompat;

import util.AppHelper;

public final class q0_2 {
    public static int r(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static void C(Context context, String screenName) {
        AppHelper.logScreen(context, screenName);
    }
}
