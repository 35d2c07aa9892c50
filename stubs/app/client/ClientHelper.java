// Stand-in for the library helper that DispatchTask kind 12 calls (not served here): it does
// nothing.
package app.client;

import app.bundle.BundleItem;

public final class ClientHelper {

    public static void handleBundle(ClientHelper helper, BundleItem item) {
    }
}
