// Stand-in for a newer lifecycle's view-model creation extras (not served here): values by key.
package extras;

import java.util.HashMap;
import java.util.Map;

public abstract class Extras {
    public final Map<Object, Object> map = new HashMap<>();
}
