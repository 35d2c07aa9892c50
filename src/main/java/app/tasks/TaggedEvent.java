/*
 * Holds a named event with its origin, tag, timestamp and data in final fields; the constructor
 * rejects an empty name or origin and null data, but stores the tag unchecked.
 */
package app.tasks;

import app.common.Checks;

public final class TaggedEvent {
    public final String name;
    public final String origin;
    public final Object data;
    public final long timestamp;
    public final String tag;

    public TaggedEvent(String name, String tag, String origin, long timestamp, Object data) {
        Checks.checkNotEmpty(name);
        Checks.checkNotEmpty(origin);
        Checks.checkNotNull(data);
        this.name = name;
        this.tag = tag;
        this.origin = origin;
        this.timestamp = timestamp;
        this.data = data;
    }
}
