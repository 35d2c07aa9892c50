// Stand-in for core's private input-content implementation interface (not public API).
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoImpl {

    Uri getUri();

    ClipDescription getDescription();

    Uri getFallbackUri();

    Object getEmpty();

    void onNoop();
}
