/*
 * Builds sign-in constants once, in the static initializer run when the class is first loaded;
 * only the ServiceKey made with 3 is kept, in defaultOptions.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

import app.service.ServiceKey;

public abstract class SignInConstants {

    public static final ServiceKey defaultOptions;

    static {
        defaultOptions = new ServiceKey(3);
        new ServiceKey(4);
        new Scope("profile", 1);
        new Scope("email", 1);
    }
}
