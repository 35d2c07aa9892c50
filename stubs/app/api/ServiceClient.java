// Stand-in for Play services' API client interface (not served here).
package app.api;

public interface ServiceClient {
}
