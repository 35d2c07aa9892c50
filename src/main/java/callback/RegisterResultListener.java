/*
 * Forwards ResultCallback to LoginResultListener.showResult, so registration and login share one
 * result path and differ only in their fallback error string.
 */
package callback;

import android.os.Bundle;

import belnerio.ResultCallback;
import jp.taltetia.belnerio.LoginActivity;
import jp.taltetia.belnerio.R;
import result.LoginResultListener;

/**
 * LoginActivity's register result: closes the screen on success, else shows the error.
 */
public final class RegisterResultListener implements ResultCallback {
    public final LoginActivity activity;

    public RegisterResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // The register fallback text appears only when the bundle has no non-empty error message.
        LoginResultListener.showResult(activity, resultCode, resultData, R.string.error_register_failed);
    }
}
