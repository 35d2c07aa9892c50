// Stand-in for a Google measurement component (not served here): it keeps nothing.
package app.tasks;

public final class ConnectionListener {

    public ConnectionListener(AppMeasurementImpl measurement) {
    }
}
