/*
 * Runs device registration, account sign-up, sign-in, logout and reading uploads end to end
 * against a local BelnerioServer that is started and stopped around every test. Service intents
 * are not delivered on their own. The tests take them from the shadow application's started
 * services and run ApiService by hand, and they start BelnerioJobService directly. Each runner
 * waits for the service's background work to finish and then drains the main looper, so that
 * results, broadcasts and UI changes are in place before any assertion. Results reach a test
 * through the default preferences, the belnerio table, LoginActivity's fields and the
 * BELNERIO_REFRESH broadcasts gathered in refreshes.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.regions.Regions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import belnerio.ResultForwarder;
import identity.IdentityHelper;
import jp.taltetia.belnerio.aws.lambda.LambdaBelnerio;
import jp.taltetia.belnerio.aws.lambda.value.ValueRequest;
import jp.taltetia.belnerio.aws.lambda.value.ValueResponse;
import jp.taltetia.belnerio.service.ApiService;
import jp.taltetia.belnerio.service.BelnerioJobService;
import server.BelnerioServer;

/** Device registration, account and upload against the Belnerio server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    static final String EMAIL = "user@example.com";
    /**
     * Actions of every BELNERIO_REFRESH local broadcast received during one test; the upload tests
     * count these.
     */
    final List<String> refreshes = new ArrayList<>();
    /**
     * Server replies captured by recordingJob, in the order the job received them.
     */
    final List<ValueResponse> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so registrations from one test never carry over to the
        // next.
        BelnerioServer.start();
        // The identity glue is made once per process: made again for each test's app.
        IdentityHelper.provider = null;
        // LocalBroadcastManager delivers on the main looper, so entries appear only after the
        // looper is drained.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getAction());
            }
        }, new IntentFilter("BELNERIO_REFRESH"));
    }

    @After
    public void tearDown() {
        BelnerioServer.stop();
        IdentityHelper.provider = null;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs one intent through ApiService, waits for its pool, then delivers the results. */
    static void runApi(Intent intent) throws Exception {
        // Robolectric's ResultReceiver answers on the sending thread; Android posts to the
        // receiver's Handler (the main thread here), and so does this.
        ResultReceiver receiver = intent.getParcelableExtra("ResultReceiver");
        // The wrapper is installed only when the caller passed a receiver; intents without one run
        // unchanged.
        if (receiver != null) {
            intent.putExtra("ResultReceiver", new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int code, Bundle data) {
                    // Posting defers delivery until runApi drains the main looper at its end.
                    new Handler(Looper.getMainLooper()).post(() -> receiver.send(code, data));
                }
            });
        }
        ApiService service = Robolectric.buildService(ApiService.class, intent).create().get();
        // The handler is called on the test thread; the work it hands to the executor runs on the
        // pool.
        service.onHandleIntent(intent);
        // Shutdown must come before awaitTermination; otherwise the pool never terminates and the
        // assertion fails after 20 s.
        service.executor.shutdown();
        assertTrue(service.executor.awaitTermination(20, TimeUnit.SECONDS));
        // The drain delivers the results posted by the wrapper and any broadcasts the work sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextApiIntent() {
        Intent intent;
        // Each call takes the intent off the queue, and other services, such as the measuring
        // service started at launch, are skipped and dropped; returns null once the queue is
        // empty.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (ApiService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static Intent api(String action) {
        // Builds the full action name, so "DEVICE_REGISTER" becomes
        // "jp.taltetia.belnerio.action.DEVICE_REGISTER".
        return new Intent(app(), ApiService.class).setAction("jp.taltetia.belnerio.action." + action);
    }

    /** Runs the intent with a receiver; gives back the result code and data. */
    static List<Object> runWithReply(Intent intent) throws Exception {
        // Filled with exactly two items, the result code and the data Bundle (or null), which lets
        // tests compare it with Arrays.asList(Activity.RESULT_OK, null).
        List<Object> reply = new ArrayList<>();
        intent.putExtra("ResultReceiver", new ResultForwarder(new Handler(Looper.getMainLooper()), intent.getAction(),
                (code, data) -> reply.addAll(Arrays.asList(code, data))));
        runApi(intent);
        return reply;
    }

    static SettingsActivity.GeneralPreferenceFragment openSettings() {
        // The two extras open the general preference page directly without a header list, so that
        // page is the only fragment and get(0) finds it.
        Intent intent = new Intent(app(), SettingsActivity.class)
                .putExtra(":android:show_fragment", SettingsActivity.GeneralPreferenceFragment.class.getName())
                .putExtra(":android:no_headers", true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (SettingsActivity.GeneralPreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    static LoginActivity openLogin(String data) {
        // A null data Uri opens sign-in mode and "register" opens sign-up mode, which asks the
        // user to accept the terms.
        Intent intent = new Intent(app(), LoginActivity.class).setData(data == null ? null : Uri.parse(data));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void submit(LoginActivity login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        // Pressing the button runs validation and, if that passes, starts ApiService; the intent
        // is left queued for nextApiIntent.
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    /**
     * Takes the text after the first "ID: ", so "someone@host\nID: abc" gives "abc".
     */
    static String idShown(Preference preference) {
        String summary = preference.getSummary().toString();
        return summary.substring(summary.indexOf("ID: ") + 4);
    }

    @Test
    public void launchRegistersTheDeviceOnceAndStoresItsCode() throws Exception {
        MainActivityTest.addPressureSensor();
        MainActivityTest.allowExactAlarms();
        MainActivityTest.acceptPrivacy();
        MainActivityTest.launch();

        // launch() queues a DEVICE_REGISTER intent, which is run here with a receiver attached.
        Intent register = nextApiIntent();
        assertEquals("jp.taltetia.belnerio.action.DEVICE_REGISTER", register.getAction());
        List<Object> first = runWithReply(register);
        String code = prefs().getString("device_code", null);
        // The code is 32 lowercase hex digits and is passed as the message so that a failure shows
        // it.
        assertTrue(code, code.matches("[0-9a-f]{32}"));
        assertEquals(code, ((Bundle) first.get(1)).getString("device_code"));

        // With a code stored, the next start only answers OK and keeps the code.
        assertEquals(Arrays.asList(Activity.RESULT_OK, null), runWithReply(register));
        assertEquals(code, prefs().getString("device_code", null));
    }

    @Test
    public void registerFromSettingsShowsTheEmailAndLogoutUnlinksAndClears() throws Exception {
        // The device is registered before settings open, so the account entry already shows an ID.
        runApi(api("DEVICE_REGISTER"));
        SettingsActivity.GeneralPreferenceFragment settings = openSettings();
        assertNull(settings.findPreference("email"));
        String deviceId = idShown(settings.findPreference("account_register"));

        settings.findPreference("account_register").performClick(settings.getPreferenceScreen());
        Intent open = shadowOf(app()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        login.acceptCheckBox.setChecked(true);
        submit(login, EMAIL, "secret");
        // The progress view shows while the request waits in the queue, before runApi runs it.
        assertEquals(View.VISIBLE, login.progressView.getVisibility());
        runApi(nextApiIntent());

        assertTrue(login.isFinishing());
        // A successful sign-up stores a user code in the same 32-hex-digit form as the device
        // code.
        assertTrue(prefs().getString("user_code", "").matches("[0-9a-f]{32}"));
        settings = openSettings();
        Preference email = settings.findPreference("email");
        assertEquals(EMAIL + "\nID: " + deviceId, email.getSummary().toString());
        assertNull(settings.findPreference("login"));

        // Tapping the email logs out: the device goes on under a new identity.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), email);
        runApi(nextApiIntent());
        assertFalse(prefs().contains("email"));
        assertFalse(prefs().contains("user_code"));
        assertNull(settings.findPreference("email"));
        assertNotNull(settings.findPreference("login"));
        // After logout the account entry shows a different ID, which is the new identity.
        assertNotEquals(deviceId, idShown(settings.findPreference("account_register")));

        // The account signs in again with its password (POST /prod/user).
        login = openLogin(null);
        submit(login, EMAIL, "secret");
        runApi(nextApiIntent());
        assertTrue(login.isFinishing());
        assertEquals(EMAIL, prefs().getString("email", null));
    }

    @Test
    public void formChecksTermsPasswordAndEmailBeforeSending() {
        LoginActivity login = openLogin("register");
        // "user.example.com" has no @ and "abcd" is four characters; with the terms box unchecked,
        // all three checks fail.
        submit(login, "user.example.com", "abcd");
        // Every failing field is marked; the last one checked, the email, gets the focus.
        assertEquals(login.getString(R.string.error_field_checkbox_accept), login.acceptCheckBox.getError());
        assertEquals(login.getString(R.string.error_invalid_password), login.passwordField.getError());
        assertEquals(login.getString(R.string.error_invalid_email), login.emailField.getError());
        assertTrue(login.emailField.isFocused());
        submit(login, EMAIL, "abcd");
        assertNull(login.emailField.getError());
        // With the email valid, the password is now the last failing field and takes the focus.
        assertTrue(login.passwordField.isFocused());
        // Five characters pass the password check, so only the unchecked terms box still fails.
        submit(login, EMAIL, "abcde");
        assertNull(login.passwordField.getError());
        assertNotNull(login.acceptCheckBox.getError());
        // No request is queued while any field fails.
        assertNull(nextApiIntent());

        login.acceptCheckBox.setChecked(true);
        submit(login, EMAIL, "abcde");
        assertEquals("jp.taltetia.belnerio.action.USER_REGISTER", nextApiIntent().getAction());
        // Sign-in mode asks for no terms.
        submit(openLogin(null), EMAIL, "abcde");
        assertEquals("jp.taltetia.belnerio.action.USER_LOGIN", nextApiIntent().getAction());
    }

    @Test
    public void registeringATakenEmailShowsTheServersError() throws Exception {
        runApi(api("DEVICE_REGISTER"));
        runApi(api("USER_REGISTER").putExtra("email", EMAIL).putExtra("password", "secret"));
        // Removing the local email and user code logs the app out while the server still has the
        // account, so the next sign-up with that email is refused.
        prefs().edit().remove("email").remove("user_code").commit();

        LoginActivity login = openLogin("register");
        login.acceptCheckBox.setChecked(true);
        submit(login, EMAIL, "other");
        runApi(nextApiIntent());
        // On the server's error the activity stays open, puts the message on the email field and
        // shows the form again.
        assertFalse(login.isFinishing());
        assertEquals("This email address is already registered", login.emailField.getError().toString());
        assertEquals(View.VISIBLE, login.loginFormView.getVisibility());
    }

    @Test
    public void logoutNeedsBothAStoredEmailAndADeviceCode() throws Exception {
        runApi(api("DEVICE_REGISTER"));
        // The cached identity id is kept so the end of the test can show logout left it unchanged.
        String identity = IdentityHelper.credentialsProvider.getCachedIdentityId();
        assertEquals(Arrays.asList(Activity.RESULT_OK, null), runWithReply(api("USER_LOGOUT")));
        // Now an email is stored but the device code is removed, which covers the other half of
        // the condition.
        prefs().edit().putString("email", EMAIL).remove("device_code").commit();
        assertEquals(Arrays.asList(Activity.RESULT_OK, null), runWithReply(api("USER_LOGOUT")));
        // Neither reached the server nor changed the identity or the account.
        assertEquals(identity, IdentityHelper.credentialsProvider.getCachedIdentityId());
        assertEquals(EMAIL, prefs().getString("email", null));
    }

    /** Stores readings, given as SQL value lists of (at_ms, pa, lat, lng, pa_sea). */
    static void insert(String rows) {
        SQLiteDatabase db = new BelnerioDbHelper(app(), 1).getWritableDatabase();
        db.execSQL("INSERT INTO belnerio (at_ms, pa, lat, lng, pa_sea) VALUES " + rows);
        db.close();
    }

    /**
     * Four rows: two with positions, one at (0, 0) and one with pa_sea already set; the expected
     * results below depend on this mix, including the negative coordinates in the second row.
     */
    static final String ROWS = "(1000, 100000, 35.5, 139.75, NULL), (2000, 99000, -33.9, -70.65, NULL), "
            + "(3000, 100500, 0, 0, NULL), (4000, 100200, 35.5, 139.75, 101000)";

    /** Each row as "at_ms pa_sea alt", in stored order. */
    static String rows() {
        SQLiteDatabase db = new BelnerioDbHelper(app(), 1).getReadableDatabase();
        // group_concat joins the rows with ';' and ifnull turns a null into '-', so a row filled
        // with sea-level pressure and altitude reads "1000 100000 0".
        String rows = DatabaseUtils.stringForQuery(db, "SELECT group_concat(at_ms || ' ' || ifnull(pa_sea, '-') || ' ' || ifnull(alt, '-'), ';') FROM belnerio", null);
        db.close();
        return rows;
    }

    /** Starts the job as JobScheduler would and waits until it has finished. */
    static void runJob(BelnerioJobService service) throws Exception {
        // onStartJob must return true, which says the job goes on in the background; the null
        // JobParameters are passed as they are.
        assertTrue(service.onStartJob(null));
        // The job is polled at most 400 times, 50 ms apart, so it gets about 20 seconds to finish.
        for (int i = 0; i < 400 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        // Any reschedule request would mean the run failed, so the test requires none.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BelnerioJobService job() {
        return Robolectric.buildService(BelnerioJobService.class).create().get();
    }

    /** The job, keeping the server's replies, each with its result replaced by result. */
    BelnerioJobService recordingJob(String result) {
        BelnerioJobService service = job();
        // Replacing lambdaBelnerio before the job starts sends every call through the override;
        // each real reply still comes from the server but gets the given result.
        service.lambdaBelnerio = new LambdaBelnerio(service, Regions.AP_NORTHEAST_1, IdentityHelper.credentialsProvider) {
            @Override
            public ValueResponse Value(ValueRequest request) {
                ValueResponse reply = super.Value(request);
                reply.result = result;
                replies.add(reply);
                return reply;
            }
        };
        return service;
    }

    @Test
    public void uploadFromTheMenuFillsSeaLevelAndAltitudeThenRefreshes() throws Exception {
        runApi(api("DEVICE_REGISTER"));
        insert(ROWS);
        MainActivityTest.addPressureSensor();
        MainActivityTest.allowExactAlarms();
        MainActivityTest.acceptPrivacy();
        MainActivityTest.launch().onOptionsItemSelected(new RoboMenuItem(R.id.action_belnerio_register));
        // The pending job must point at BelnerioJobService and need only a network connection of
        // any type.
        JobInfo pending = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(BelnerioJobService.JOB_ID);
        assertEquals(BelnerioJobService.class.getName(), pending.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, pending.getNetworkType());

        // A new service instance is run directly rather than the one JobScheduler holds; both use
        // the same database and preferences.
        runJob(job());
        // Elevation counts as 0 m, so the sea-level value is the pressure itself. Rows without a
        // position, or already filled, are not sent.
        assertEquals("1000 100000 0;2000 99000 0;3000 - -;4000 101000 -", rows());
        // A single refresh broadcast follows a successful upload.
        assertEquals(1, refreshes.size());
    }

    @Test
    public void theServerDecodesTheBatchTheJobEncodes() throws Exception {
        runApi(api("DEVICE_REGISTER"));
        insert(ROWS);
        // The server is still called as usual; only the result field of its reply is changed.
        runJob(recordingJob("success"));
        // Negative coordinates are sent shifted and come back as stored.
        StringBuilder decoded = new StringBuilder();
        for (ValueResponse.Data d : replies.get(0).datas) {
            // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is, so the
            // string compares the same everywhere.
            decoded.append(String.format(Locale.ROOT, "%d %d %.5f %.5f;", d.at, d.pa, d.lat, d.lng));
        }
        // Only the first two rows were in the batch, so the (0, 0) row and the already-filled row
        // were not sent.
        assertEquals("1000 100000 35.50000 139.75000;2000 99000 -33.90000 -70.65000;", decoded.toString());
    }

    @Test
    public void rowsWaitForALaterRunWhenTheReplyIsNotSuccess() throws Exception {
        runApi(api("DEVICE_REGISTER"));
        insert("(1000, 100000, 35.5, 139.75, NULL)");
        // The server answers with the values, but not with "success".
        runJob(recordingJob("failure"));
        // The server still returns the one row that was sent.
        assertEquals(1, replies.get(0).datas.size());
        // The row stays unfilled and no refresh is sent, so the next run sends it again.
        assertEquals("1000 - -", rows());
        assertTrue(refreshes.isEmpty());

        // The second run uses the server's unchanged reply, which fills the row and sends one
        // refresh.
        runJob(job());
        assertEquals("1000 100000 0", rows());
        assertEquals(1, refreshes.size());
    }
}
