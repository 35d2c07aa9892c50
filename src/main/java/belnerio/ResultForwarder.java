/*
 * Passes every result the ResultReceiver gets on to the supplied callback, after the superclass
 * handling; with a null callback, results go nowhere.
 */
package belnerio;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class ResultForwarder extends ResultReceiver {
    public final ResultCallback callback;

    public ResultForwarder(Handler handler, String name, ResultCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (callback != null) {
            callback.onResult(resultCode, resultData);
        }
    }
}
