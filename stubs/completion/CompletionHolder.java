// Stand-in for a task holder of Play-services (library internal, TaskRunnable's kind 10).
package completion;

public final class CompletionHolder {
    public Object source;
}
