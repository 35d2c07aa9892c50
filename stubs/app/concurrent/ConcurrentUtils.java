// Stand-in for a futures helper of Google measurement (not served here): it waits for nothing.
package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ConcurrentUtils {

    public static Object await(Future future) throws ExecutionException {
        return null;
    }
}
