// Stand-in for Play services' sign-in callbacks interface (not served here).
package app.signin;

public interface SignInCallbacks {
}
