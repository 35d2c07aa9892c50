// Stand-in for the AWS SDK's region lookup (the SDK is not used here): a(name) the region of that
// name.
package com.amazonaws.regions;

public final class RegionUtils {
    public static Region a(String name) {
        // Any name yields a Region; the SDK returns null for unknown names.
        return new Region(name);
    }
}
