// Stand-in for a Google measurement event (not served here): it keeps nothing, so a clone is a
// new empty event.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public final class c_2 {

    public c_2(String name, long timestamp, Map params) {
    }

    @Override
    public c_2 clone() {
        return new c_2("", 0L, null);
    }
}
