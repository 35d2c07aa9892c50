// Stand-in for Room's pooled query (not served here): it binds nothing.
package room;

public final class RoomQuery {

    public static RoomQuery acquire(String sql, int argumentCount) {
        return new RoomQuery();
    }

    public void bindNull(int index) {
    }

    public void bindString(String value, int index) {
    }

    public void release() {
    }
}
