// Stand-in for AndroidX SQLite's open helper factory (not served here).
package sqlite;

public interface OpenHelperFactory {

    OpenHelper createRequest(OpenHelperConfiguration configuration);
}
