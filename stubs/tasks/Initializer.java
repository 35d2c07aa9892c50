// Stand-in for EmojiCompat's metadata loader interface (emoji2 is not served here).
package tasks;

import init.InitCallback;

public interface Initializer {

    void load(InitCallback callback);
}
