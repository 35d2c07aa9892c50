// Stand-in for Google Mobile Ads' initialization-complete listener (not served here): told once
// when the start-up has finished.
package b4;

public interface InitializationCompleteListener {
    void onInitializationComplete();
}
