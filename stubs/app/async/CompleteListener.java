// Stand-in for Play services' Tasks API complete listener (not served here).
package app.async;

public interface CompleteListener {

    void onComplete(Task task);
}
