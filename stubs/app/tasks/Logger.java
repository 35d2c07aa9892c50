// Stand-in for Google measurement's log (not served here): its channels by level.
package app.tasks;

public final class Logger {
    public Channel errorLog;
    public Channel warnLog;
    public Channel infoLog;
    public Channel debugLog;

    public static Object wrap(String value) {
        return value;
    }

    // One level of the log.
    public interface Channel {

        void log(String message);

        void logValue(Object value, String message);

        void logValues(Object first, Object second, String message);

        void logFormatted(String message, Object first, Object second, Object third);
    }
}
