/*
 * A base Handler that keeps a source object and builds its Runnable exactly once.
 */
package helper;

import android.os.Handler;
import android.os.Looper;

/** A Handler that posts one Runnable of its own, made once by createCallback(). */
public abstract class CallbackHandler extends Handler {
    public final Object source;
    public final Runnable callback;

    public CallbackHandler(Object source, Looper looper) {
        super(looper);
        this.source = source;
        // createCallback runs inside this constructor, before subclass fields are set, so it may
        // rely only on source.
        this.callback = createCallback();
    }

    public abstract Runnable createCallback();
}
