// Stand-in for a component registry's pending set (library internal, TaskRunnable's kind 7):
// futures wait in pending until current is there.
package components;

import java.util.HashSet;
import java.util.Set;

import provider.LazyValue;

public final class PendingTasks {
    public Set<Object> current;
    public final Set<LazyValue> pending = new HashSet<>();
}
