// Stand-in for javax.inject's Provider (not served here).
package inject;

public interface Provider {

    Object get();
}
