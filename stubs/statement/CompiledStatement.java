// Stand-in for AndroidX SQLite's compiled statement (not served here).
package statement;

public interface CompiledStatement {

    void bindNull(int index);

    /**
     * Takes the value before the index, the reverse of AndroidX's bindString(index, value).
     */
    void bindString(String value, int index);

    int executeUpdateDelete();
}
