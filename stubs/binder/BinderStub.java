// Stand-in for Play services' Binder stub base (not served here): its subclass reads each
// transaction in dispatchTransaction.
package binder;

import android.os.Parcel;

public abstract class BinderStub {

    public BinderStub(String descriptor, int flags) {
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply);
}
