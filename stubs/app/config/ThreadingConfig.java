// Stand-in for the log level of a library's serial executor (not served here).
package app.config;

import java.util.logging.Level;

public final class ThreadingConfig {

    public static final Level DEFAULT_LEVEL = Level.SEVERE;
}
