/*
 * Runs one server call, chosen by kind, on whichever thread executes it, and each handled kind
 * ends by handing ApiService a bundle through sendResult. How target, first and second are cast
 * depends on kind, so a constructor call whose objects don't match its kind fails with
 * ClassCastException inside run. Successful device and logout calls also update the
 * SharedPreferences passed as second.
 */
package tasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;

import app.auth2.BelnerioIdentityProvider;
import identity.IdentityHelper;
import jp.taltetia.belnerio.aws.lambda.device.DeviceRequest;
import jp.taltetia.belnerio.aws.lambda.device.DeviceResponse;
import jp.taltetia.belnerio.aws.lambda.user.UserRequest;
import jp.taltetia.belnerio.aws.lambda.user.UserResponse;
import jp.taltetia.belnerio.service.ApiService;
import util.AppHelper;

/**
 * ApiService's calls to the server: kind 2 registers the user (email, password), kind 3 the
 * device (DeviceRequest, preferences), kind 4 logs out (UserRequest, preferences). Each ends by
 * sending its result. Kind 0 is EmojiInitializer's.
 */
public final class ApiTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public ApiTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                ApiService service = (ApiService) target;
                // The shared provider is given the service's client before register, so the
                // registration goes through the same client as the other kinds; its error message
                // is read only after the call.
                BelnerioIdentityProvider provider = IdentityHelper.instance.provider;
                provider.lambdaClient = service.lambdaClient;
                String identityId = provider.register((String) first, (String) second);
                sendResult(service, "identity_id", identityId, provider.errorMessage);
                break;
            }
            case 3: {
                ApiService service = (ApiService) target;
                SharedPreferences sp = (SharedPreferences) second;
                String deviceCode = null;
                String error = null;
                try {
                    DeviceResponse response = service.lambdaClient.Device((DeviceRequest) first);
                    // A device code is kept and stored only when the result is success and the
                    // code is non-empty; any other answer leaves it null, so sendResult reports a
                    // failure whose error is null.
                    if ("success".equals(response.result) && !TextUtils.isEmpty(response.device_code)) {
                        deviceCode = response.device_code;
                        sp.edit().putString("device_code", deviceCode).apply();
                    }
                } catch (AmazonClientException e) {
                    AppHelper.logException(e);
                    // Only AmazonClientException is caught here; its message becomes the error
                    // sent in place of a value.
                    error = e.getMessage();
                }
                sendResult(service, "device_code", deviceCode, error);
                break;
            }
            case 4: {
                ApiService service = (ApiService) target;
                UserRequest request = (UserRequest) first;
                SharedPreferences sp = (SharedPreferences) second;
                String email = null;
                String error = null;
                try {
                    UserResponse response = service.lambdaClient.User(request);
                    if ("success".equals(response.result)) {
                        // On success the reply carries the email taken from the request, and the
                        // stored email and user code are removed; apply() writes the removal
                        // asynchronously.
                        email = request.getEmail();
                        sp.edit().remove("email").remove("user_code").apply();
                    }
                } catch (AmazonClientException e) {
                    AppHelper.logException(e);
                    error = e.getMessage();
                }
                sendResult(service, "email", email, error);
                break;
            }
            default:
                // Only kinds 2, 3 and 4 are handled in run; any other kind throws here.
                throw new UnsupportedOperationException("ApiTask kind " + kind);
        }
    }

    /**
     * With a value, RESULT_OK and a bundle holding it under key; without, ApiService.DEFAULT_RESULT
     * and the error message, if any, under "error". (ApiService's early exits send RESULT_OK and
     * no bundle.)
     */
    public static void sendResult(ApiService service, String key, String value, String error) {
        Bundle bundle = new Bundle();
        // An empty string still counts as a value and is sent with RESULT_OK; only null selects
        // the failure branch.
        if (value != null) {
            bundle.putString(key, value);
            service.sendResult(Activity.RESULT_OK, bundle);
        } else {
            bundle.putString("error", error);
            service.sendResult(ApiService.DEFAULT_RESULT, bundle);
        }
    }
}
