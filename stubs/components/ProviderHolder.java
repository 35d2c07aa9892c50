// Stand-in for a component registry's deferred provider (library internal, TaskRunnable's
// kind 6): a value set once, and the callback waiting for it.
package components;

import provider.LazyValue;
import provider.ResultCallback;

public final class ProviderHolder {
    public static final Object UNSET = new Object();

    public Object value = UNSET;
    public ResultCallback callback;
}
