// Stand-in for Google measurement's service client (not served here): DispatchTask kinds 0 and 1.
package app.tasks;

import android.content.Context;

public class MeasurementServiceClient {
    public ScreenViewService screenViewService;

    public Logger getLogger() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public void markScreenSent() {
    }

    public void checkThread() {
    }

    public void connect() {
    }
}
