// Stand-in for a library map that MultiTypeHolder's kind 21 keeps (not served here).
package maps;

public final class KeyMap {
}
