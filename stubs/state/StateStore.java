// Stand-in for a library state holder that MultiTypeHolder's kind 26 keeps (not served here).
package state;

public final class StateStore {
}
