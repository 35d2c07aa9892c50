// Stand-in for EmojiCompat's named thread factory (emoji2 is not served here): plain threads.
package tasks;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public NamedThreadFactory(String name) {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The name given to the constructor is dropped, so each thread gets Java's default
        // Thread-N name instead of it.
        return new Thread(runnable);
    }
}
