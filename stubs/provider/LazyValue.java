// Stand-in for a component registry's lazy value (library internal, TaskRunnable's kinds 6 and 7).
package provider;

public interface LazyValue {
    Object get();
}
