// Stand-in for Room's insertion adapter (not served here): it inserts nothing.
package room;

public class InsertionAdapter {

    public void insert(Object entity) {
    }
}
