// Stand-in for Google datatransport's priority (not served here).
package events;

public final class EventPriority {
}
