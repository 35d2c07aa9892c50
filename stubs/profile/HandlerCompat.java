// Stand-in for the profile installer's handler helper (library internal, TaskRunnable's kind 4):
// an asynchronous Handler on the looper.
package profile;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
