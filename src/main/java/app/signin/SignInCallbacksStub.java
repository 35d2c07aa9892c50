/*
 * Decodes binder transactions sent under the ISignInCallbacks descriptor, picking the arguments to
 * read by transaction code. For codes 3, 4, 6, 7 and 9 the values are read and the parcel
 * finished, but they go no further. For code 8 a SignInResponse is read and a k_2 built from this
 * object, 18 and that response is posted to the handler. Every handled code writes no exception to
 * the reply and returns true. Unknown codes return false and leave the reply untouched.
 */
package app.signin;

import android.os.Parcel;

import androidx.appcompat.widget.k_2;

import binder.BinderStub;
import binder.ParcelReader;

import client.EventLogger;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import result.ConnectionStatus;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks", 0);
    }

    // コードごとに引数を読み取る。処理するのは8だけで、ハンドラへ投げる
    @Override
    public final boolean dispatchTransaction(int i, Parcel par1, Parcel par2) {
        switch (i) {
            case 3: {
                ConnectionStatus connectionStatus = (ConnectionStatus) ParcelReader.readTyped(par1, ConnectionStatus.CREATOR);
                ActivityResult activityResult = (ActivityResult) ParcelReader.readTyped(par1, ActivityResult.CREATOR);
                ParcelReader.finishReading(par1);
                break;
            }
            case 4:
            case 6: {
                Status status = (Status) ParcelReader.readTyped(par1, Status.CREATOR);
                ParcelReader.finishReading(par1);
                break;
            }
            case 7: {
                Status wholeStatus = (Status) ParcelReader.readTyped(par1, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelReader.readTyped(par1, GoogleSignInAccount.CREATOR);
                ParcelReader.finishReading(par1);
                break;
            }
            case 8: {
                SignInResponse ext = (SignInResponse) ParcelReader.readTyped(par1, SignInResponse.CREATOR);
                ParcelReader.finishReading(par1);
                // This cast means any concrete subclass that receives code 8 must be an
                // EventLogger, or it throws ClassCastException.
                EventLogger cods = (EventLogger) this;
                k_2 handle = new k_2(cods, 18, ext);
                cods.handler.post(handle);
                break;
            }
            case 9: {
                AccountList accounts = (AccountList) ParcelReader.readTyped(par1, AccountList.CREATOR);
                ParcelReader.finishReading(par1);
                break;
            }
            default: {
                return false;
            }
        }
        // Reached by all handled codes, including those whose values are discarded, so the caller
        // always sees success for them.
        par2.writeNoException();
        return true;
    }
}
