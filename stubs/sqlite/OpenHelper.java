// Stand-in for AndroidX SQLite's open helper (not served here).
package sqlite;

public interface OpenHelper {
}
