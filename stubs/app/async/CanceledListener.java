// Stand-in for Play services' Tasks API canceled listener (not served here).
package app.async;

public interface CanceledListener {
}
