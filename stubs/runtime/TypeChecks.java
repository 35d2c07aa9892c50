// Stand-in for the Kotlin runtime's internal function-type check (not public API): nothing
// counts as a function.
package runtime;

public final class TypeChecks {

    public static boolean isFunctionOfArity(int arity, Object value) {
        return false;
    }
}
