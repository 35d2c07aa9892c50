/*
 * Pairs a name with a property map as a value: equality and hash both cover the two final fields.
 * Two static factories build either a descriptor with an empty map or a TriggerCallback for a
 * name.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

import app.callback.TriggerCallback;

public final class FieldDescriptor {

    public final String name;

    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof FieldDescriptor)) return false;

        FieldDescriptor that = (FieldDescriptor) o;

        // Both fields must be non-null, since equals is called on them directly; a null name or
        // map throws NullPointerException.
        return this.name.equals(that.name)
               && this.properties.equals(that.properties);
    }

    public static TriggerCallback a(String name) {
        return new TriggerCallback(name, 27);
    }

    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        // Combines the two hashes as 31 * hash(name) + hash(properties), in step with equals so
        // equal descriptors hash alike.
        result = 31 * result + this.properties.hashCode();
        return result;
    }

    public static FieldDescriptor b(String name) {
        // Collections.emptyMap equals any other empty map, so b("x") equals a descriptor named x
        // built with an empty HashMap.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final String toString() {
        // Prints only the map's values, not its keys, so descriptors with different keys can give
        // the same text.
        return "FieldDescriptor{"
               + "name=" + this.name
               + ", properties=" + this.properties.values()
               + '}';
    }
}
