// Stand-in for Google measurement's app information (not served here).
package app.tasks;

public final class ClientInfo {

    public String getAppId() {
        return null;
    }
}
