/*
 * A Runnable for the login request. It reads the shared identity provider, calls login with the
 * given credentials, and sends back the identity id together with the provider's error message
 * through ApiTask.sendResult.
 */
package login;

import android.content.SharedPreferences;

import app.auth2.BelnerioIdentityProvider;
import identity.IdentityHelper;
import jp.taltetia.belnerio.service.ApiService;
import tasks.ApiTask;

/**
 * ApiService's login (kind 1): signs in with email and password; the provider stores email and
 * user_code on success. Ends by sending the result.
 */
public final class LoginTask implements Runnable {
    public final ApiService service;
    public final String email;
    public final String password;
    public final SharedPreferences preferences;
    public final int kind;

    public LoginTask(ApiService service, String email, String password, SharedPreferences preferences, int kind) {
        this.service = service;
        this.email = email;
        this.password = password;
        this.preferences = preferences;
        this.kind = kind;
    }

    @Override
    public void run() {
        // This reads the provider that IdentityHelper.init sets, so init must have run first, or
        // instance.provider is null here.
        BelnerioIdentityProvider provider = IdentityHelper.instance.provider;
        String identityId = provider.login(email, password);
        ApiTask.sendResult(service, "identity_id", identityId, provider.errorMessage);
    }
}
