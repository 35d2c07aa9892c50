/*
 * Holds a status code and an AccountRequest for a Parcel. The int is written under index 1 and the
 * AccountRequest under index 2 with the caller's flags, between yh1.c0 and yh1.y0, which receives
 * c0's result. CREATOR is IndexedCreator(13).
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountRequest;

import com.google.android.gms.internal.ads.yh1;

import creator.IndexedCreator;

import v4.ParcelableBase;

public final class ResolutionResult extends ParcelableBase {
    public static final Parcelable.Creator<ResolutionResult> CREATOR = new IndexedCreator(13);

    public final int statusCode;

    public final AccountRequest resolution;

    public ResolutionResult(int statusCode, AccountRequest resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = yh1.c0(dest, 20293);
        yh1.R(dest, 1, statusCode);
        yh1.T(dest, 2, resolution, flags);
        yh1.y0(dest, header);
    }
}
