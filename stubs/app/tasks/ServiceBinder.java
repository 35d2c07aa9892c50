// Stand-in for Google measurement's service connection (not served here).
package app.tasks;

public final class ServiceBinder {
    public MeasurementServiceClient client;
}
