// Stand-in for Play services' sign-in client callbacks (not served here): the SignInCallbacksStub
// that hands sign-in responses to its handler.
package client;

import android.os.Handler;

import app.signin.SignInCallbacksStub;

public abstract class EventLogger extends SignInCallbacksStub {

    public Handler handler;
}
