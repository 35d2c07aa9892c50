// Stand-in for Google Mobile Ads' start-up singleton (not served here): g() completes the
// initialization and tells every queued listener once; nothing is loaded.
package b4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import u3.p_2;

public final class j2_2 {
    private static final j2_2 instance = new j2_2();

    public final Object a = new Object();
    public boolean b;
    public boolean c;
    public final Object d = new Object();
    public final List<InitializationCompleteListener> e = new ArrayList<>();
    public c1_2 f;
    public final p_2 h = new p_2();

    public static j2_2 e() {
        return instance;
    }

    public final void c(Context context) {
        if (f == null) {
            f = new c1_2();
        }
    }

    /** Whether the initialization has completed. */
    public final boolean d() {
        return c;
    }

    public final void g(Context context) {
        List<InitializationCompleteListener> listeners;
        synchronized (a) {
            b = false;
            c = true;
            listeners = new ArrayList<>(e);
            e.clear();
        }
        for (InitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete();
        }
    }
}
