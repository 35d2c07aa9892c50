// Stand-in for the AWS SDK's region list (the SDK is not used here): the one region the app names.
package com.amazonaws.regions;

public enum Regions {
    /**
     * Only this constant exists, unlike the SDK's full list of regions.
     */
    AP_NORTHEAST_1("ap-northeast-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
