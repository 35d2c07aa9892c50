// Stand-in for a Runnable that the shrinker merged from several libraries under an appcompat
// name; SignInCallbacksStub posts its kind 18 (Play services sign-in, not served here) with the
// callbacks and the response. It does nothing.
package androidx.appcompat.widget;

public final class k_2 implements Runnable {

    public k_2(Object target, int kind, Object payload) {
    }

    @Override
    public void run() {
    }
}
