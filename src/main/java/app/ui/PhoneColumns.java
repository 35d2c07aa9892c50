/*
 * Projection for contact phone queries: each row returns the phone number and its is-primary flag,
 * in that order.
 */
package app.ui;

import android.provider.ContactsContract;

public interface PhoneColumns {
    String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY
    };
}
