// Stand-in for a component registry's provider callback (library internal, TaskRunnable's kind 6).
package provider;

public interface ResultCallback {
    void onResult(LazyValue value);
}
