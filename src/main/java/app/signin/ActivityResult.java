/*
 * Holds a status code, a result code and an Intent for a Parcel. The two ints are written under
 * indices 1 and 2 and the Intent under 3 with the caller's flags. All of them sit between yh1.c0
 * and yh1.y0, which receives c0's result, and CREATOR is IndexedCreator(11).
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.yh1;

import creator.IndexedCreator;

import v4.ParcelableBase;

public final class ActivityResult extends ParcelableBase {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new IndexedCreator(11);

    public final int statusCode;

    public final int resultCode;

    public final Intent data;

    public ActivityResult(int statuCode, int resultCode, Intent data) {
        this.statusCode = statuCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = yh1.c0(dest, 20293);
        yh1.R(dest, 1, statusCode);
        yh1.R(dest, 2, resultCode);
        yh1.T(dest, 3, data, flags);
        yh1.y0(dest, header);
    }
}
