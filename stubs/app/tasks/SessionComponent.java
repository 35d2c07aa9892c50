// Stand-in for a Google measurement component (not served here): it starts nothing.
package app.tasks;

public final class SessionComponent {

    public SessionComponent(AppMeasurementImpl measurement) {
    }

    public void start() {
    }
}
