// Stand-in for WorkManager's system id insertion adapter (not served here).
package workmodel;

import room.Database;
import room.InsertionAdapter;

public final class SystemIdInsertionAdapter extends InsertionAdapter {

    public SystemIdInsertionAdapter(Object dao, Database database, int kind) {
    }
}
