// Stand-in for a library object that FieldDescriptor.a builds from a name and a kind (not served
// here): it keeps nothing.
package app.callback;

public final class TriggerCallback {

    public TriggerCallback(String name, int kind) {
    }
}
