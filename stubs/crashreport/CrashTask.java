// Stand-in for a Crashlytics crash task (not served here).
package crashreport;

public final class CrashTask {
    public CrashController controller;
    public boolean isOnDemand;
}
