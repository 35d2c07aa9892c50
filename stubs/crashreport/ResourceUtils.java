// Stand-in for Crashlytics' resource lookup (not served here): it finds nothing.
package crashreport;

import android.content.Context;

public final class ResourceUtils {

    public static int getResourcesIdentifier(Context context, String name, String type) {
        // Always 0, which Android uses to mean no resource.
        return 0;
    }
}
