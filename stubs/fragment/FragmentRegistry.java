// Stand-in for fragment's package-private logging switch (not public API in 1.3.6): off.
package fragment;

public final class FragmentRegistry {

    public static boolean isLoggingEnabled(int level) {
        return false;
    }
}
