// Stand-in for a library callback that MultiTypeHolder's kind 21 keeps (not served here).
package callbacks;

public interface Callback {
}
