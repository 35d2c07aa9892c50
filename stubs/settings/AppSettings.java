// Stand-in for Crashlytics' app settings (not served here).
package settings;

public final class AppSettings {
}
