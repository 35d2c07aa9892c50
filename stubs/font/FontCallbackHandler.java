// Stand-in for a font loader's callback (library internal, TaskRunnable's kind 1).
package font;

import android.graphics.Typeface;

public interface FontCallbackHandler {
    void onFontRetrieved(Typeface typeface);
}
