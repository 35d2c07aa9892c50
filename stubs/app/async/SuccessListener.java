// Stand-in for Play services' Tasks API success listener (not served here).
package app.async;

public interface SuccessListener {

    void onSuccess(Object result);
}
