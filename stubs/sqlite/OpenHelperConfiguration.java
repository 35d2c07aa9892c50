// Stand-in for AndroidX SQLite's open helper configuration (not served here).
package sqlite;

import android.content.Context;

public final class OpenHelperConfiguration {
    public Context context;
    public Callback callback;

    // The database callback; only its version is read.
    public static final class Callback {
        public int version;
    }
}
