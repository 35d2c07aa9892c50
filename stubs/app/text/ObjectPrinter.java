// Stand-in for Play services' toString helper (not served here): current is its last value holder.
package app.text;

public final class ObjectPrinter {
    public Object current;

    public ObjectPrinter(String className, int kind) {
    }
}
