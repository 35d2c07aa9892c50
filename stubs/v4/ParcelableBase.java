// Stand-in for Play services' safe-parcelable base class (not served here): a Parcelable without
// special contents.
package v4;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
