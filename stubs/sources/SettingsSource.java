// Stand-in for a library source that MultiTypeHolder's kind 27 listens to (not served here): it
// keeps no listener.
package sources;

import adapters.CallbackAdapter;

public final class SettingsSource {

    public void addListener(CallbackAdapter listener) {
    }
}
