// Stand-in for a Play-services location task (not served here): already holds its Location;
// l() hands it to each queued listener once, on that listener's executor. Without a Location the
// task never finishes (no fix comes here), so the caller's timeout ends the wait.
package n5;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class o_2 {
    public final Queue b = new Queue();
    private final Location result;

    public o_2(Location result) {
        this.result = result;
    }

    public final Location getResult() {
        return result;
    }

    public final void l() {
        if (result == null) {
            return;
        }
        List<m_2> entries = new ArrayList<>(b.entries);
        b.entries.clear();
        for (m_2 entry : entries) {
            entry.executor.execute(() -> entry.listener.onComplete(this));
        }
    }

    public static final class Queue {
        final List<m_2> entries = new ArrayList<>();

        public final void e(m_2 entry) {
            entries.add(entry);
        }
    }
}
