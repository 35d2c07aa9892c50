// Stand-in for the view-model store of a newer lifecycle than the one served here (2.3.1 keeps
// the store's map private): the models by key.
package androidx.lifecycle;

import java.util.HashMap;

public final class r0_2 {
    public final HashMap<String, n0_2> a = new HashMap<>();
}
