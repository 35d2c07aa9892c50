package androidx.datastore.preferences.protobuf;

/**
 * String-building outlines: each is plain string concatenation.
 */
public final class j_2 {

    public static StringBuilder n(String start) {
        return new StringBuilder(start);
    }

    public static String k(String start, String end) {
        return start + end;
    }

    public static String h(String start, int value) {
        return start + value;
    }
}
