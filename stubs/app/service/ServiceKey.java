// Stand-in for Play services' API client key (not served here): it keeps nothing.
package app.service;

public final class ServiceKey {

    public ServiceKey(int id) {
    }
}
