// Stand-in for the Kotlin runtime's internal class reference (its Java class and its table of
// function classes by arity are not public API): the table is empty.
package reflect;

import java.util.HashMap;
import java.util.Map;

public final class ClassRef {
    public static final Map functionClasses = new HashMap();

    public Class<?> jClass;
}
