// Stand-in for Play services' Status (not served here): only its creator is used.
package com.google.android.gms.common.api;

import android.os.Parcelable;

import creator.IndexedCreator;

public final class Status {

    public static final Parcelable.Creator CREATOR = new IndexedCreator(0);
}
