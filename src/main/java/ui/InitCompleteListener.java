/*
 * Implements the completion callback with an empty body, so completion triggers no action here.
 */
package ui;

import b4.InitializationCompleteListener;

/**
 * Receives the end of the mobile ads start-up that MainActivity begins; nothing waits on it.
 */
public final class InitCompleteListener implements InitializationCompleteListener {
    @Override
    public final void onInitializationComplete() {
    }
}
