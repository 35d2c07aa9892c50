// Stand-in for Play services' Tasks API helpers (not served here): the default executor.
package app.async;

import app.core.CallbackExecutor;

public final class TaskUtils {

    public static final CallbackExecutor executor = new CallbackExecutor();
}
