// Stand-in for Play services' Tasks API failure listener (not served here).
package app.async;

public interface FailureListener {

    void onFailure(Exception exception);
}
