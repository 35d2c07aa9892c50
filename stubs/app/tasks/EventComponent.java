// Stand-in for a Google measurement component (not served here): it starts nothing.
package app.tasks;

import com.google.android.gms.internal.ads.gr1;

public final class EventComponent {
    public gr1 lastUploadTime;

    public EventComponent(AppMeasurementImpl measurement) {
    }

    public void start() {
    }
}
