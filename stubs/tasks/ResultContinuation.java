// Stand-in for Play services' Tasks API success continuation as Crashlytics uses it (not served
// here).
package tasks;

public interface ResultContinuation {

    TaskImpl sendReportsOnCrash(Object appSettingsData);
}
