// Stand-in for appcompat's internal menu inflater (library-restricted, so not public API): a
// plain MenuInflater.
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;

public final class ActionMenuInflater extends MenuInflater {

    public ActionMenuInflater(Context context) {
        // app:showAsAction and other app-namespace attributes are ignored here; appcompat's
        // SupportMenuInflater reads them.
        super(context);
    }
}
