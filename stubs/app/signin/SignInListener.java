// Stand-in for a Play services sign-in result type (not served here).
package app.signin;

public interface SignInListener {
}
