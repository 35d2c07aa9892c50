// Stand-in for a Play services sign-in parcelable (not served here): it writes nothing.
package account;

import android.os.Parcel;

import v4.ParcelableBase;

public final class AccountRequest extends ParcelableBase {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
