// Stand-in for Play services' Tasks API helpers (not served here): they make no task.
package runtime;

import java.util.Collection;

import tasks.TaskBase;
import tasks.TaskImpl;

public final class TaskHelpers {

    public static TaskImpl forResult(Object result) {
        // Null, where Tasks.forResult returns a finished task.
        return null;
    }

    public static TaskImpl whenAll(Collection<? extends TaskBase> tasks) {
        return null;
    }
}
