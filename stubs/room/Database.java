// Stand-in for Room's database (not served here): it has no tables.
package room;

import android.database.Cursor;

public class Database {

    public void assertNotSuspendingTransaction() {
    }

    public Cursor query(RoomQuery query) {
        // Null, where Room returns a Cursor.
        return null;
    }

    public void beginTransaction() {
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
    }
}
