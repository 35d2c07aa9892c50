// Stand-in for Room's open helper that copies a prepackaged database (not served here): it keeps
// nothing.
package room;

import android.content.Context;

import java.io.File;

import sqlite.OpenHelper;

public final class CopyOpenHelper implements OpenHelper {

    public CopyOpenHelper(Context context, String copyFromAssetPath, File copyFromFile, int version,
            OpenHelper delegate) {
    }
}
