/*
 * Turns a ResultCallback answer into LoginActivity's UI. showResult is shared with the register
 * listener, so both flows hide the progress, close on success and otherwise put an error on the
 * email field.
 */
package result;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import belnerio.ResultCallback;
import jp.taltetia.belnerio.LoginActivity;
import jp.taltetia.belnerio.R;

/**
 * LoginActivity's login result: closes the screen on success, else shows the error.
 */
public final class LoginResultListener implements ResultCallback {
    public final int kind;
    public final LoginActivity activity;

    public LoginResultListener(int kind, LoginActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        showResult(activity, resultCode, resultData, R.string.error_login_failed);
    }

    /**
     * Success is RESULT_OK with a bundle; otherwise the server's message, or the fallback, goes
     * on the email field.
     */
    public static void showResult(LoginActivity activity, int resultCode, Bundle resultData, int fallback) {
        // The progress is hidden first, on every path.
        activity.showProgress(false);
        // Success needs both RESULT_OK and a non-null bundle; RESULT_OK without a bundle is
        // handled as a failure.
        if (resultCode == Activity.RESULT_OK && resultData != null) {
            activity.finish();
            return;
        }
        // A missing bundle and an empty error string both lead to the fallback resource text.
        String error = resultData == null ? null : resultData.getString("error");
        activity.emailField.setError(TextUtils.isEmpty(error) ? activity.getString(fallback) : error);
        // Focus moves to the email field, so the error is brought into view.
        activity.emailField.requestFocus();
    }
}
