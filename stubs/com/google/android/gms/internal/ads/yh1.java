// Stand-in for static outlines of libraries that are not served here: Play services' safe-parcel
// writer (c0, R, T, U, W, y0), its Objects.equal (h), Room's cursor column lookup (k) and a log
// tag for a name (l, TaskRunnable's kind 11).
package com.google.android.gms.internal.ads;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public final class yh1 {

    /**
     * Writes no header, unlike the safe-parcel writer, which writes one and later patches its
     * length, so fields here are written in order and untagged.
     */
    public static int c0(Parcel dest, int header) {
        return dest.dataPosition();
    }

    public static void y0(Parcel dest, int start) {
    }

    public static void R(Parcel dest, int field, int value) {
        dest.writeInt(value);
    }

    public static void T(Parcel dest, int field, Parcelable value, int flags) {
        dest.writeParcelable(value, flags);
    }

    public static void U(Parcel dest, int field, String value) {
        dest.writeString(value);
    }

    public static void W(Parcel dest, int field, List value) {
        dest.writeList(value);
    }

    public static boolean h(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int k(Cursor cursor, String column) {
        return cursor.getColumnIndexOrThrow(column);
    }

    public static String l(String name) {
        return name;
    }
}
