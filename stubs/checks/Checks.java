// Stand-in for core's internal precondition checks (library-restricted, so not public API).
package checks;

public final class Checks {

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
