// Stand-in for Play services' Tasks API listener holder (not served here): DispatchTask kinds 6
// to 9 read its lock and listener.
package app.async;

import app.core.CallbackExecutor;

public class CompletionHandler {
    public Object lock;
    public Object listener;

    public CompletionHandler(CallbackExecutor executor, SuccessListener listener) {
    }

    public CompletionHandler(CallbackExecutor executor, CanceledListener listener) {
    }

    public void setException(Exception exception) {
    }

    public void cancel() {
    }
}
