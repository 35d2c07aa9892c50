/*
 * A ClientOptions value with no fields of its own, shared through INSTANCE. equals is true for the
 * same object and false for anything that is not an EmptyOptions; for another EmptyOptions it
 * rests on the yh1.h calls over null pairs. hashCode hashes a fixed array, so every instance gives
 * the same hash.
 */
package app.auth;

import com.google.android.gms.internal.ads.yh1;

import java.util.Arrays;

import app.api.ClientOptions;

public final class EmptyOptions implements ClientOptions {

    public static final EmptyOptions INSTANCE = new EmptyOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EmptyOptions)) {
            return false;
        }
        return yh1.h(null, null) && yh1.h(null, null) && yh1.h(null, null) && yh1.h(null, null) && yh1.h(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null });
    }
}
