/*
 * Holds an int sequence, a ConnectionStatus and an AccountResponse for a Parcel, written under
 * indices 1, 2 and 3 between yh1.c0 and yh1.y0. The two objects are written with the caller's
 * flags. SignInCallbacksStub reads this type for code 8 and posts it on in a k_2, and CREATOR is
 * IndexedCreator(14).
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountResponse;

import com.google.android.gms.internal.ads.yh1;

import creator.IndexedCreator;

import result.ConnectionStatus;

import v4.ParcelableBase;

public final class SignInResponse extends ParcelableBase {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new IndexedCreator(14);

    public final int sequence;

    public final ConnectionStatus account;

    public final AccountResponse scope;

    public SignInResponse(
            final int sequence,
            final ConnectionStatus account,
            final AccountResponse scope
    ) {
        this.sequence = sequence;
        this.account = account;
        this.scope = scope;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = yh1.c0(dest, 20293);
        yh1.R(dest, 1, sequence);
        yh1.T(dest, 2, account, flags);
        yh1.T(dest, 3, scope, flags);
        yh1.y0(dest, header);
    }
}
