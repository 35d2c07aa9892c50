// Stand-in for a Google measurement component (not served here): it starts nothing.
package app.tasks;

public final class DatabaseComponent {

    public DatabaseComponent(AppMeasurementImpl measurement) {
    }

    public void start() {
    }
}
