// Stand-in for Play services' Tasks API default executor (not served here).
package app.core;

public final class CallbackExecutor {
}
