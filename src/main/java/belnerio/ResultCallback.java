/*
 * A callback with one method that takes a result code and a bundle, which may be null.
 */
package belnerio;

import android.os.Bundle;

/**
 * Gets the result that an ApiService request sends back through ResultForwarder.
 */
public interface ResultCallback {
    void onResult(int resultCode, Bundle resultData);
}
