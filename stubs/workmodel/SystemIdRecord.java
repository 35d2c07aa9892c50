// Stand-in for WorkManager's system id row (not served here): it keeps nothing.
package workmodel;

public final class SystemIdRecord {

    public SystemIdRecord(String workSpecId, int systemId) {
    }
}
