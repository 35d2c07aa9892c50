/*
 * Click handler for two login screen buttons. Selector 0 runs LoginActivity.attemptLogin, and any
 * other selector opens the url_privacy_policy address in whatever app handles ACTION_VIEW.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.taltetia.belnerio.LoginActivity;
import jp.taltetia.belnerio.R;

public final class LoginClickListener implements View.OnClickListener {
    public final int which;
    public final LoginActivity activity;
    public LoginClickListener(LoginActivity activity, int which) {
        super();
        this.which = which;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0: LoginActivity.attemptLogin(activity); break;
            default:
                String address = activity.getString(R.string.url_privacy_policy);
                // If no installed app can handle this URI, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address) );
                activity.startActivity(i); break;
        }
    }
}
