// Stand-in for Google sign-in's account (not served here): only its creator is used.
package com.google.android.gms.auth.api.signin;

import android.os.Parcelable;

import creator.IndexedCreator;

public final class GoogleSignInAccount {

    public static final Parcelable.Creator CREATOR = new IndexedCreator(0);
}
