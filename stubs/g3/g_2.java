// Stand-in for MPAndroidChart's Utils (not served here): dp to px.
package g3;

import android.content.res.Resources;

public final class g_2 {
    public static float c(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
