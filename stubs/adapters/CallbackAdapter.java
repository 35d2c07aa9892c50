// Stand-in for a library listener that MultiTypeHolder's kind 27 registers (not served here).
package adapters;

public final class CallbackAdapter {

    public CallbackAdapter(int kind, Object target) {
    }
}
