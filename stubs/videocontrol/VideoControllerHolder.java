// Stand-in for a Mobile Ads video controller interface (not served here).
package videocontrol;

public interface VideoControllerHolder {
}
