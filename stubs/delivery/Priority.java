// Stand-in for the data transport library's priority (library internal, TaskRunnable's kind 11).
package delivery;

public enum Priority {
    HIGHEST
}
