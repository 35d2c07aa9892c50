// Stand-in for Room's shared statement (not served here): it hands out no statement.
package room;

import statement.CompiledStatement;

public class SharedStatement {

    public CompiledStatement acquire() {
        // Null, where Room returns a statement.
        return null;
    }

    public void release(CompiledStatement statement) {
    }
}
