// Stand-in for Google measurement's configuration (not served here): every flag is off.
package app.tasks;

public final class ConfigStore {
    public ClientInfo clientInfo;

    public boolean getBoolean(String appId, Object flag) {
        return false;
    }
}
