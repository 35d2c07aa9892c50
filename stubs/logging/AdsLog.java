// Stand-in for Mobile Ads' log (not served here): it logs nothing.
package logging;

public final class AdsLog {

    public static void error(String message, Throwable thrown) {
    }
}
