// Stand-in for fragment's package-private special-effects operation (not public API).
package fragment;

public final class EffectOperation {
}
