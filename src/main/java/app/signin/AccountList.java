/*
 * Holds an account name and a list of accounts and writes them to a Parcel. writeToParcel brackets
 * its fields between yh1.c0, called with 20293, and yh1.y0, which gets c0's result. The list goes
 * under index 1 and the name under index 2, and CREATOR is IndexedCreator(12).
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.yh1;

import creator.IndexedCreator;

import java.util.ArrayList;
import java.util.List;

import v4.ParcelableBase;

public final class AccountList extends ParcelableBase {

    public static final Parcelable.Creator<AccountList> CREATOR = new IndexedCreator(12);

    public final List accounts;

    public final String accountName;

    public AccountList(String accountName, ArrayList accounts) {
        this.accounts = accounts;
        this.accountName = accountName;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int length = yh1.c0(dest, 20293);
        yh1.W(dest, 1, accounts);
        yh1.U(dest, 2, accountName);
        yh1.y0(dest, length);
    }
}
