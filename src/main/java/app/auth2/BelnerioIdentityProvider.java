/*
 * Gets Cognito identity ids and tokens for the "jp.taltetia.belnerio" developer login by posting
 * to a user API, and passes them to the AWS base class. When g holds that login key, the
 * overridden a() and c() resume a session through resumeSession and requestUser. Otherwise they
 * fall back to the superclass. login posts the email and password through requestUser and leaves
 * the result in cachedCredentials for the next c(). register sends its request through
 * lambdaClient instead. user_code, email and device_code are kept in the default
 * SharedPreferences. login, register and resumeSession each return null without a request when
 * device_code is empty.
 */
package app.auth2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;


import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.regions.Regions;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.HttpUrl;

import identity.IdentityHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.regex.Pattern;

import jp.taltetia.belnerio.R;
import jp.taltetia.belnerio.aws.lambda.LambdaBelnerio;
import jp.taltetia.belnerio.aws.lambda.user.UserRequest;
import jp.taltetia.belnerio.aws.lambda.user.UserResponse;

import timber.log.Timber;


import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import okhttp3.internal.Util;

import session.Credentials;

import java.nio.charset.StandardCharsets;

import util.AppHelper;

// AWS DeveloperProviders Logins関連
public final class BelnerioIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    /**
     * Supplies the default SharedPreferences and the api_url_prefix string that requestUser builds
     * its URL from.
     */
    public final Context context;
    /**
     * Only register uses this, and it is never assigned here. If it is still null, the
     * NullPointerException lands in register's generic catch and register returns null.
     */
    public LambdaBelnerio lambdaClient;
    /**
     * Set by login for its own c() call, which uses it once instead of resuming the session.
     */
    public Credentials cachedCredentials = null;
    /**
     * Cleared at the start of login and register. It is set from an AmazonClientException thrown
     * by a() in either method, or from the errorMessage field of a Lambda error's JSON in
     * register. Other failures leave it null.
     */
    public String errorMessage;

    public BelnerioIdentityProvider(String accountId,
                                     Regions region,
                                     Context context
    ) {
        super(accountId, region);
        this.context = context;
    }

    /**
     * Returns the identity id. b is first set to the cached id. If that is null and g holds the
     * belnerio key, a resumed session supplies the id, after d receives its id and token. A failed
     * resume, or a missing key, ends in super.a(), whose result is kept in b and returned.
     */
    @Override
    public final String a() {
        if ((b = IdentityHelper.provider.getCachedIdentityId()) == null) {
            if (!g.isEmpty() && g.containsKey("jp.taltetia.belnerio")) {
                Credentials credentials = resumeSession((String) g.get("jp.taltetia.belnerio"), b);
                if (credentials != null) {
                    d((String) credentials.identityId, (String) credentials.token);
                    return (String) credentials.identityId;
                } else {
                    // 再ログインできなければ保存済みのユーザー情報を消す
                    g.remove("jp.taltetia.belnerio");
                    // With user_code gone, every later resumeSession call returns null before
                    // sending anything, until a login or register stores a new one.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.remove("user_code");
                    editor.remove("email");
                    editor.apply();
                }
            }
            b = super.a();
        }
        return b;

    }

    /**
     * Returns the token for the belnerio login, or null. Without that key it only runs a() and
     * returns null. With the key, pending login credentials are used if there are any; otherwise a
     * session is resumed. On success d receives the id and token; on failure the key is removed
     * from g.
     */
    @Override
    public final String c() {
        e = null;

        if (g.isEmpty() || !g.containsKey("jp.taltetia.belnerio")) {
            a();
            return null;
        }

        // Right after a login, its credentials are used once and no request is made.
        Credentials credentials = cachedCredentials;
        // Cleared before it is checked, so the next c() call always goes to resumeSession.
        cachedCredentials = null;
        if (credentials == null) {
            // b must hold an identity id before the resume request, which sends it as
            // cognito_identity_id; a() is not called on this path.
            if ((b = IdentityHelper.provider.getCachedIdentityId()) == null) {
                b = super.a();
            }
            credentials = resumeSession((String) g.get("jp.taltetia.belnerio"), b);
        }
        if (credentials != null) {
            d((String) credentials.identityId, (String) credentials.token);
            return (String) credentials.token;
        } else {
            // Removing the key makes the next a() or c() skip the resume path and go to the
            // superclass.
            g.remove("jp.taltetia.belnerio");
            return null;
        }
    }

    /**
     * Returns the identity id, or null when email, password or the stored device_code is empty,
     * when a() throws, or when requestUser fails or yields an empty identity id. On success it
     * installs a logins map with the single entry belnerio key to email, then runs c() on
     * IdentityHelper's identity provider, d and super.c().
     */
    public final String login(String email, String password) {
        errorMessage = null;
        Credentials credentials = null;
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                String deviceCode = sharedPreferences.getString("device_code", null);
                if (!TextUtils.isEmpty(deviceCode)) {
                    String cognitoIdentityId;
                    try {
                        // a() may send a resume request itself if g already holds the belnerio
                        // key. Only AmazonClientException is caught, and it sets errorMessage.
                        cognitoIdentityId = a();
                    } catch (AmazonClientException e) {
                        e.printStackTrace();
                        errorMessage = e.getMessage();
                        return null;
                    }
                    UserRequest request = new UserRequest();
                    request.setMode("login");
                    request.setCognito_identity_id(cognitoIdentityId);
                    request.setEmail(email);
                    request.setPassword(password);
                    request.setDevice_code(deviceCode);
                    // A login request carries the password and no user_code. On success
                    // requestUser also stores the returned user_code and this email.
                    credentials = requestUser(request);
                }
            }
        }

        if (credentials != null && !TextUtils.isEmpty((String) credentials.identityId)) {
            // Set before the c() call below. If IdentityHelper's identity provider is this
            // instance, that call takes these credentials instead of sending a resume request.
            cachedCredentials = credentials;

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("jp.taltetia.belnerio", email);
            IdentityHelper.provider.setLogins(hashMap);
            ((BelnerioIdentityProvider) IdentityHelper.provider.identityProvider).c();

            d((String) credentials.identityId, (String) credentials.token);

            super.c();
            return (String) credentials.identityId;
        }
        return null;
    }

    /**
     * Goes through lambdaClient, not requestUser. Any failure empties g, so all logins are
     * cleared.
     */
    public final String register(String email, String password) {
        errorMessage = null;
        e = null;
        String cognitoIdentityId;

        Credentials credentials = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            String deviceCode = sharedPreferences.getString("device_code", null);
            if (!TextUtils.isEmpty(deviceCode) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                try {
                    cognitoIdentityId = a();
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    g = new HashMap<>();
                    return null;
                }
                UserRequest request = new UserRequest();
                request.setMode("register");
                request.setCognito_identity_id(cognitoIdentityId);
                request.setEmail(email);
                request.setPassword(password);
                request.setDevice_code(deviceCode);
                UserResponse result = null;
                try {
                    result = lambdaClient.User(request);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    // lfe.C is logged and parsed as JSON, and its errorMessage field becomes
                    // errorMessage. If the text is not JSON or lacks that field, errorMessage
                    // stays null.
                    String str = lfe.C;
                    Timber.e(str);
                    try {
                        JSONObject json = new JSONObject(str);
                        this.errorMessage = json.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (AmazonClientException ace) {
                    ace.printStackTrace();
                    String message = ace.getMessage();
                    Timber.e(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    String message = ex.getMessage();
                    Timber.e(message);
                }

                if (result != null) {
                    // A response with no user, or with an empty user_code, only logs a warning.
                    // credentials then stays null and the failure branch below runs.
                    if (result.user == null) {
                        Timber.w("UserResponse.user is null");
                    } else {
                        String email1 = request.getEmail();
                        String user_code = result.user.user_code;
                        if (!TextUtils.isEmpty(user_code) && !TextUtils.isEmpty(email1)) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            // The stored user_code is what resumeSession later sends in place of a
                            // password.
                            editor.putString("user_code", user_code);
                            editor.putString("email", email1);
                            editor.apply();
                            credentials = new Credentials(this);
                            UserResponse.User.Cognito cognito = result.user.cognito;
                            credentials.identityId = cognito.IdentityId;
                            credentials.token = cognito.Token;

                        } else {
                            Timber.w("UserResponse.user.user_code or email is null");
                        }
                    }
                }
            }
        }

        if (credentials != null && !TextUtils.isEmpty((String) credentials.identityId)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("jp.taltetia.belnerio", email);
            // Unlike login, success sets g directly to the one-entry map, and no c() call comes
            // before super.c().
            g = hashMap;
            d((String) credentials.identityId, (String) credentials.token);

            super.c();
            return (String) credentials.identityId;

        } else {
            g = new HashMap<>();
        }
        return null;
    }

    /**
     * Builds a login request that carries the stored user_code and device_code in place of a
     * password, and returns whatever requestUser returns. It returns null without a request when
     * the prefs are missing, or when user_code, device_code or email is empty.
     */
    public final Credentials resumeSession(
            final String email,
            final String cognitoIdentityId
    ) {
        SharedPreferences sharedPreferences;
        UserRequest request;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences == null) {
            return null;
        }
        String user_code = sharedPreferences.getString("user_code", null);
        String deviceCode = sharedPreferences.getString("device_code", null);
        if (TextUtils.isEmpty(user_code) || TextUtils.isEmpty(deviceCode)) {
            return null;
        }
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        request = new UserRequest();
        request.setMode("login");
        request.setCognito_identity_id(cognitoIdentityId);
        request.setEmail(email);
        request.setUser_code(user_code);
        request.setDevice_code(deviceCode);

        Credentials credentials = requestUser(request);
        if (credentials == null) {
            return null;
        }
        return credentials;
    }

    // ユーザーAPIへPOSTし、Cognitoの認証情報を取得する
    public final Credentials requestUser(
            final UserRequest request
    ) {
        // If the response has user.cognito with IdentityId and Token, a non-empty user_code, and
        // the request email is non-empty, it saves user_code and email and returns the
        // credentials. An empty user_code or email yields null after a warning. An I/O failure, or
        // a body lacking the user or cognito object, also yields null.
        String url = context.getString(R.string.api_url_prefix) + "/prod/user";
        JSONObject jsonObject = new JSONObject();
        try {
            String password = request.getPassword();
            String user_code = request.getUser_code();
            jsonObject.put("mode", request.getMode());
            jsonObject.put("cognito_identity_id", request.getCognito_identity_id());
            jsonObject.put("email", request.getEmail());
            // password and user_code are added only when non-empty. A login request therefore
            // carries the password, and a resume request carries the user_code.
            if (!TextUtils.isEmpty(password)) {
                jsonObject.put("password", password);
            }
            if (!TextUtils.isEmpty(user_code)) {
                jsonObject.put("user_code", user_code);
            }
            jsonObject.put("device_code", request.getDevice_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        MediaType contentType = null;
        try {
            contentType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        String content = jsonObject.toString();
        Charset charset = StandardCharsets.UTF_8;
        // With the fixed type "application/json; charset=utf-8", charset(null) returns UTF-8, so
        // the else branch keeps UTF-8. The append branch runs only for a type with no charset
        // parameter.
        if (contentType != null) {
            Charset typeCharset = contentType.charset(null);
            if (typeCharset == null) {
                // charset指定がなければutf-8を付け足す
                String withCharset = contentType + "; charset=utf-8";
                contentType = null;
                try {
                    contentType = MediaType.get(withCharset);
                } catch (IllegalArgumentException e) {
                }
            } else {
                charset = typeCharset;
            }
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);
        RequestBody body = RequestBody.create(contentType, bytes, 0, length);

        Request.Builder builder = new Request.Builder();
        // ws:/wss: は http:/https: として扱う
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            String rest = url.substring(3);
            String scheme = "http:";
            url = AppHelper.concat(rest, scheme);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            String rest = url.substring(4);
            String scheme = "https:";
            url = AppHelper.concat(rest, scheme);
        }
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and nothing here
        // catches it.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        builder.url(urlBuilder.build());
        builder.header("x-api-key", "YOUR_API_KEY");
        builder.method("POST", body);

        Request httpRequest = builder.build();

        Credentials credentials = null;
        try {
            // execute() blocks until the server answers. requestUser, and every method that
            // reaches it (a(), c(), login, register, resumeSession), must therefore run off
            // Android's main thread.
            Response response = client.newCall(httpRequest).execute();
            String responseBody = response.body().string();
            JSONObject root = new JSONObject(new JSONTokener(responseBody));
            JSONObject userJson = root.getJSONObject("user");
            JSONObject cognitoJson = userJson.getJSONObject("cognito");

            credentials = new Credentials(this);
            credentials.identityId = cognitoJson.getString("IdentityId");
            credentials.token = cognitoJson.getString("Token");

            String email = request.getEmail();
            String user_code = userJson.getString("user_code");
            if (!TextUtils.isEmpty(user_code) && !TextUtils.isEmpty(email)) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("user_code", user_code);
                editor.putString("email", email);
                editor.apply();
                return credentials;

            } else {
                Timber.w("UserResponse.user.user_code or email is null");
                return null;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return credentials;
    }
}
