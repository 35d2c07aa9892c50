// Stand-in for Play services' parcel reading helpers (not served here).
package binder;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelReader {

    public static Object readTyped(Parcel source, Parcelable.Creator creator) {
        return creator.createFromParcel(source);
    }

    public static void finishReading(Parcel source) {
    }
}
