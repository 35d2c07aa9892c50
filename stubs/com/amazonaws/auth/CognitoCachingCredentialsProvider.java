// Stand-in for the AWS SDK's caching Cognito credentials provider (Cognito is not reached here):
// gets the identity id from its identity provider, which hands each new one to saveIdentityId to
// keep in the app's SharedPreferences file "com.amazonaws.android.auth", so a later run finds it
// (getCachedIdentityId); clear()
// forgets the id, the token and the logins.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    public final AWSAbstractCognitoDeveloperIdentityProvider identityProvider;
    private final SharedPreferences prefs;

    public CognitoCachingCredentialsProvider(Context context, AWSAbstractCognitoDeveloperIdentityProvider identityProvider, Regions region) {
        this.identityProvider = identityProvider;
        this.prefs = context.getSharedPreferences("com.amazonaws.android.auth", Context.MODE_PRIVATE);
        identityProvider.cache = this;
    }

    public String getIdentityId() {
        // Unlike the SDK, the saved id is not loaded: after a restart a() issues a new one unless
        // d() set it first.
        return identityProvider.getIdentityId();
    }

    public String getCachedIdentityId() {
        return prefs.getString("identityId", null);
    }

    public void saveIdentityId(String identityId) {
        prefs.edit().putString("identityId", identityId).apply();
    }

    public void setLogins(Map<String, String> logins) {
        identityProvider.g = logins;
    }

    public void clear() {
        prefs.edit().remove("identityId").apply();
        identityProvider.b = null;
        identityProvider.e = null;
        identityProvider.g = new HashMap<>();
    }
}
