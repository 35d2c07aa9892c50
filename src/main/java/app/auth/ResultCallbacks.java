/*
 * A ServiceClient that also receives a disconnect notice and a sign-in result carried as a
 * SignInListener.
 */
package app.auth;

import app.api.ServiceClient;
import app.signin.SignInListener;

public interface ResultCallbacks extends ServiceClient {

    void onDisconnect();

    void onResult(SignInListener auth);
}
