/*
 * Holds a login's identity provider, fixed at construction, plus the identity id and token, which
 * stay null until assigned.
 */
package session;

import app.auth2.BelnerioIdentityProvider;

/**
 * The Cognito identity id and token that the user API answers for a login.
 */
public final class Credentials {
    public final BelnerioIdentityProvider provider;
    public String identityId;
    public String token;

    public Credentials(BelnerioIdentityProvider provider) {
        this.provider = provider;
    }
}
