// Stand-in for Play services' connection result (not served here): it writes nothing.
package result;

import android.os.Parcel;
import android.os.Parcelable;

import creator.IndexedCreator;

import v4.ParcelableBase;

public final class ConnectionStatus extends ParcelableBase {

    public static final Parcelable.Creator CREATOR = new IndexedCreator(0);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
