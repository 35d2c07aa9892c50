/*
 * Runs as the timeout action of a PressureHandler and reaches its PressureCollector through
 * handler.source. It finalizes the value, releases the sensor listener, clears the collector's
 * first-sample time and pending flag, and only then saves.
 */
package belnerio;

/**
 * PressureHandler's timer: ends the pressure step with the reading held back in the first 500 ms
 * (none when no reading came), stops the sensor and saves.
 */
public final class PressureTimeout implements Runnable {
    public final PressureHandler handler;

    public PressureTimeout(int kind, PressureHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        PressureCollector collector = (PressureCollector) handler.source;
        // The collector's pressure is replaced only when a value was held back; otherwise it keeps
        // what it had.
        if (handler.pendingValue != null) {
            collector.pressureValue = handler.pendingValue;
        }
        // Both the manager and the sensor must be set to unregister; if either is null,
        // unregistering is skipped.
        if (collector.sensorManager != null && collector.pressureSensor != null) {
            collector.sensorManager.unregisterListener(collector, collector.pressureSensor);
        }
        collector.firstSampleTime = 0;
        collector.pending = false;
        collector.saveBelnerioData();
    }
}
