// Stand-in for a library object that DispatchTask kind 12 hands to ClientHelper (not served
// here).
package app.bundle;

public final class BundleItem {
}
