// Stand-in for the logger of a library's serial executor (not served here): it logs nothing.
package app.errors;

import java.util.logging.Level;

public final class ErrorLogger {

    public static void log(Level level, Throwable thrown) {
    }
}
