// Stand-in for Play services' parcelable creators, which the shrinker merged into one class that
// picks the type by index (not served here): it reads nothing back.
package creator;

import android.os.Parcel;
import android.os.Parcelable;

public final class IndexedCreator implements Parcelable.Creator {

    public IndexedCreator(int index) {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Returns null without reading; the library's creators read the fields back.
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
