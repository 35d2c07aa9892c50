// Stand-in for the AWS SDK's Cognito developer identity provider base (Cognito is not reached
// here): keeps the identity id (b), the token (e) and the logins (g). a() gets the identity id,
// issuing a local one ("<region>:<uuid>") when there is none and telling the caching provider
// about it; c() refreshes, returning the token;
// d(id, token) updates both and tells the caching provider the id.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class AWSAbstractCognitoDeveloperIdentityProvider {
    public final Regions region;
    public String b;
    public String e;
    public Map<String, String> g = new HashMap<>();
    /** The caching provider that saves the identity id, once it is built over this one. */
    public CognitoCachingCredentialsProvider cache;

    /**
     * accountId is ignored; the SDK's provider keeps it.
     */
    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, Regions region) {
        this.region = region;
    }

    public String a() {
        if (b == null) {
            b = region.getName() + ":" + UUID.randomUUID();
            if (cache != null) {
                cache.saveIdentityId(b);
            }
        }
        return b;
    }

    /**
     * No Cognito refresh runs: the token is whatever d() last set, null before that.
     */
    public String c() {
        a();
        return e;
    }

    public void d(String identityId, String token) {
        b = identityId;
        e = token;
        if (cache != null) {
            cache.saveIdentityId(identityId);
        }
    }

    public String getIdentityId() {
        return a();
    }
}
