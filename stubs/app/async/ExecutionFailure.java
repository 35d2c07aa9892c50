// Stand-in for Play services' Tasks API wrapper of a failure (not served here).
package app.async;

public class ExecutionFailure extends RuntimeException {
}
