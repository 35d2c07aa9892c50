// Stand-in for Play-services tasks' executors (not served here): a is the main-thread one.
package n5;

import z4.a_2;

public final class j_2 {
    public static final a_2 a = new a_2();
}
