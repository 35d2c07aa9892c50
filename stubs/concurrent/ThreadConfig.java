// Stand-in for a thread factory's settings (library internal, TaskRunnable's kind 9).
package concurrent;

import android.os.StrictMode;

public final class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
