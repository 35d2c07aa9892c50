// Stand-in for WorkManager's system id delete statement (not served here).
package workmodel;

import room.Database;
import room.SharedStatement;

public final class SystemIdDeleteStatement extends SharedStatement {

    public SystemIdDeleteStatement(Object dao, Database database, int kind) {
    }
}
