// Stand-in for Google measurement's delayed retry (not served here): it schedules nothing.
package app.tasks;

public final class RetryTimer {

    public RetryTimer(TriggerRegistrar registrar, ServiceHost host, int kind) {
    }

    public void schedule(long delayMillis) {
    }
}
