// Stand-in for an entry of core's menu host helper (a newer core than the one served here).
package fragment;

public final class MenuProviderEntry {
    public Owner owner;

    // What handles the selected menu item.
    public interface Owner {

        boolean handleMenuItem();
    }
}
