package a5;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class b_2 {
    public static int o(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
