// Stand-in for Play services' Tasks API continuation (not served here).
package app.async;

public interface ResultContinuation {

    TaskSource then(Object value);
}
