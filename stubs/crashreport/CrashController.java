// Stand-in for Crashlytics' crash controller (not served here): it logs and sends nothing.
package crashreport;

import java.util.concurrent.Executor;

import tasks.TaskBase;

public final class CrashController {
    public ReportingCoordinator reportingCoordinator;

    public static TaskBase logAnalyticsAppExceptionEvents(CrashController controller) {
        return null;
    }

    // Sends the stored reports.
    public interface ReportingCoordinator {

        TaskBase sendReports(String sessionId, Executor executor);
    }
}
