// Stand-in for the AWS SDK's region (the SDK is not used here): its name.
package com.amazonaws.regions;

public final class Region {
    public final String name;

    public Region(String name) {
        this.name = name;
    }
}
