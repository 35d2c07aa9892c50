// Stand-in for a Play-services task's listener entry (not served here): a listener and the
// executor it runs on.
package n5;

import java.util.concurrent.Executor;

public final class m_2 {
    public final Executor executor;
    public final OnCompleteListener listener;

    public m_2(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
