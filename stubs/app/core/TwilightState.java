// Stand-in for appcompat's private twilight state, which MultiTypeHolder's kind 1 keeps (not
// public API).
package app.core;

public final class TwilightState {
}
