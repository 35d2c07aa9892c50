// Stand-in for Play services' API options interface (not served here).
package app.api;

public interface ClientOptions {
}
