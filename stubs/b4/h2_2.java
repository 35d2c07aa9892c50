// Stand-in for Google Mobile Ads' background start-up task (not served here): runs the
// initializer's completion, whichever thread kind it was queued for.
package b4;

import android.content.Context;

public final class h2_2 implements Runnable {
    public final j2_2 initializer;
    public final Context context;
    public final int kind;

    public h2_2(j2_2 initializer, Context context, int kind) {
        this.initializer = initializer;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        initializer.g(context);
    }
}
