// Stand-in for Mobile Ads' version info (not served here): the version name that MultiTypeHolder's
// kind 20 keeps. ClientFactory's settings provider gives one.
package versioninfo;

public final class VersionInfo {
    public String versionName;
}
