// Stand-in for the data transport library's transport (library internal, TaskRunnable's kind 11).
package transport;

import delivery.Priority;

public final class TransportImpl {
    public final Context transportContext = new Context();

    /** Where events go; the same place at another priority. */
    public static final class Context {
        public Context withPriority(Priority priority) {
            // Returns this same object and drops the priority; the library builds a new context
            // that carries it.
            return this;
        }
    }
}
