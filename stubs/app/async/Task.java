// Stand-in for Play services' Tasks API task (not served here): it holds no result.
package app.async;

import app.core.CallbackExecutor;

public class Task {

    public Exception getException() {
        return null;
    }

    public Object getResult() {
        return null;
    }

    public void addListener(CallbackExecutor executor, Object listener) {
    }
}
