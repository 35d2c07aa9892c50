// Stand-in for Google datatransport's transport context (not served here): it keeps nothing.
package transport;

import events.EventPriority;

public final class TransportContextValue {

    public TransportContextValue(String backendName, byte[] extras, EventPriority priority) {
    }
}
