// Stand-in for Play services' default clock (not served here).
package app.clock;

public final class DefaultClock {
}
