// Stand-in for the AWS SDK's client configuration (the SDK is not used here): keeps the socket
// (e) and connection (f) timeouts in ms; the in-process invoker needs neither.
package com.amazonaws;

public class ClientConfiguration {
    /**
     * Both start at 0 here; the SDK's timeouts default to 15 seconds.
     */
    public int e;
    public int f;
}
