/*
 * Lets the keyboard submit the login form. An editor action id of R.id.login or IME_NULL runs
 * attemptLogin and returns true to consume the event. Any other id returns false, so default
 * handling goes on.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import jp.taltetia.belnerio.LoginActivity;
import jp.taltetia.belnerio.R;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;
    public LoginEditorActionListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // IME_NULL is the id reported for the Enter key, which covers hardware keyboards too.
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            LoginActivity.attemptLogin(activity);
            return true;
        }
        return false;
    }
}
