/*
 * Drives SettingsActivity under Robolectric the way the main menu opens it, then checks the
 * general preference page: which entries exist, what their summaries say, and how switches enable
 * or disable each other. Each test writes default shared preferences, and sometimes grants
 * permissions or sets PowerManager state, before open(), because the page reads them when it is
 * built. open() gives the activity, and fragment() takes the GeneralPreferenceFragment from it.
 * Listener callbacks and onActivityResult are called directly to act for the user and for returns
 * from other screens. Static flags in ConsentInformation, ConsentForm and IdentityHelper are set
 * and reset around openings.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import identity.IdentityHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** As MainActivity's menu opens it. */
    static SettingsActivity open() {
        Intent intent = new Intent(app(), SettingsActivity.class);
        // These are PreferenceActivity's extras for opening straight on one fragment and hiding
        // the header list, so the general page is the fragment shown.
        intent.putExtra(":android:show_fragment", SettingsActivity.GeneralPreferenceFragment.class.getName());
        intent.putExtra(":android:no_headers", true);
        // setup() runs create, start, post-create, resume and visible; idling the main looper then
        // runs work posted during them, such as a pending fragment transaction, before the test
        // reads the page.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SettingsActivity.GeneralPreferenceFragment fragment(SettingsActivity activity) {
        // The framework FragmentManager is used, not the support one, and index 0 takes the
        // general page to be the only fragment added.
        return (SettingsActivity.GeneralPreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    static String summary(Preference p) {
        // Concatenating turns a CharSequence summary into a String for equality checks, and turns
        // a null summary into the text null instead of a later NullPointerException in contains().
        return "" + p.getSummary();
    }

    @Test
    public void opensOnGeneralPageWithSpanListSummariesAndUpArrow() {
        // 125 Pa is stored, which the summary shows as 125 / 100 = +1.25 hPa with an explicit plus
        // sign.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("sensor_calibration_pa", 125).apply();
        SettingsActivity activity = open();
        SettingsActivity.GeneralPreferenceFragment f = fragment(activity);

        // Without the battery permission the battery entry is gone and the extra span list is used.
        assertNull(f.findPreference("ignore_battery_optimization"));
        ListPreference span = (ListPreference) f.findPreference("sensor_span_minutes");
        assertEquals("[1, 5, 10, 15, 30, 60]", Arrays.toString(span.getEntryValues()));
        // Nothing stores sensor_span_minutes in this test, so 15 minutes is the page's default
        // value.
        assertEquals("15 minutes", summary(span));
        assertEquals("+1.25 hPa", summary(f.findPreference("sensor_calibration_pa")));
        // A new widget span shows in the summary and asks the widgets to redraw.
        Preference hours = f.findPreference("widget_graph_hours");
        // The listener is called directly, so Preference's own storing step is skipped and only
        // the listener's work is checked: 24 hours is summarised as 1 day.
        hours.getOnPreferenceChangeListener().onPreferenceChange(hours, "24");
        assertEquals("1 day", summary(hours));
        // Exactly one broadcast is expected, so the change must send it once and only once.
        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
        int up = ActionBar.DISPLAY_HOME_AS_UP;
        // Masking with DISPLAY_HOME_AS_UP checks just that bit of the action bar's display
        // options.
        assertEquals(up, activity.getDelegate().getSupportActionBar().getDisplayOptions() & up);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batterySwitchFollowsSystemAndSpanListKeepsFifteenFloor() {
        // Holding this permission keeps the battery entry on the page, unlike the first test;
        // PowerManager reports the app as exempt, so the switch starts checked and the stored 5
        // minute span is kept.
        shadowOf(app()).grantPermissions("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        PowerManager pm = (PowerManager) app().getSystemService("power");
        shadowOf(pm).setIgnoringBatteryOptimizations("jp.taltetia.belnerio", true);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("sensor_span_minutes", 5).apply();
        SettingsActivity.GeneralPreferenceFragment f = fragment(open());
        SwitchPreference battery = (SwitchPreference) f.findPreference("ignore_battery_optimization");
        ListPreference span = (ListPreference) f.findPreference("sensor_span_minutes");
        assertTrue(battery.isChecked());
        assertEquals("5 minutes", summary(span));

        // Off in the system screen: back here the normal list is used and 5 is raised to 15.
        battery.getOnPreferenceClickListener().onPreferenceClick(battery);
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(pm).setIgnoringBatteryOptimizations("jp.taltetia.belnerio", false);
        // Request code 1 is the battery screen's return; result code 0 is RESULT_CANCELED, so the
        // fragment rereads PowerManager whatever the system screen returned.
        f.onActivityResult(1, 0, null);
        assertFalse(battery.isChecked());
        assertEquals("[15, 30, 60]", Arrays.toString(span.getEntryValues()));
        assertEquals("15 minutes", summary(span));
        // Back without the exemption, 5 is below the list's floor of 15 and is raised both in the
        // summary and in the stored value.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(app()).getInt("sensor_span_minutes", 0));
    }

    @Test
    public void serverSendFollowsLocationAndSending() {
        // Sending stored on: the interval still follows the greyed send row.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("location_acquisition", false).putBoolean("server_send", true).apply();
        SettingsActivity.GeneralPreferenceFragment f = fragment(open());
        SwitchPreference location = (SwitchPreference) f.findPreference("location_acquisition");
        SwitchPreference send = (SwitchPreference) f.findPreference("server_send");
        Preference minutes = f.findPreference("server_send_minutes");
        // The || makes the check fail if either row is enabled.
        assertFalse(send.isEnabled() || minutes.isEnabled());

        // Turning location on without permissions opens the permission screen and is refused.
        assertFalse(location.getOnPreferenceChangeListener().onPreferenceChange(location, true));
        assertEquals(LocationPermissionActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The permission screen stores location and sending on: the switches resync on return.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("location_acquisition", true).putBoolean("server_send", true).apply();
        // Request code 2 is the permission screen's return; the switches are reread from the
        // stored values written just above, not from the result.
        f.onActivityResult(2, 0, null);
        assertTrue(location.isChecked() && send.isChecked() && send.isEnabled() && minutes.isEnabled());
        send.getOnPreferenceChangeListener().onPreferenceChange(send, false);
        // Turning send off disables only the interval row; turning location off then disables the
        // send row itself.
        assertFalse(minutes.isEnabled());
        location.getOnPreferenceChangeListener().onPreferenceChange(location, false);
        assertFalse(send.isEnabled());
    }

    @Test
    public void adConsentEntryShowsOnlyInTheEeaAndOpensTheForm() {
        // With inEea left false, the consent entry is not added at all.
        assertNull(fragment(open()).findPreference("ad_consent"));
        // inEea and ConsentForm.shown are static and outlive this test, so the finally block
        // resets both even when an assertion fails.
        ConsentInformation.inEea = true;
        try {
            SettingsActivity.GeneralPreferenceFragment f = fragment(open());
            f.findPreference("ad_consent").performClick(f.getPreferenceScreen());
            assertTrue(ConsentForm.shown);
        } finally {
            ConsentInformation.inEea = false;
            ConsentForm.shown = false;
        }
    }

    /**
     * Lists the keys of the account group's direct children, sorted so the result does not depend
     * on the order they were added.
     */
    static String accountKeys(SettingsActivity.GeneralPreferenceFragment f) {
        PreferenceGroup account = (PreferenceGroup) f.findPreference("account");
        String[] keys = new String[account.getPreferenceCount()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = account.getPreference(i).getKey();
        }
        Arrays.sort(keys);
        return Arrays.toString(keys);
    }

    @Test
    public void accountEntriesFollowSignInState() {
        // IdentityHelper.provider is static; it is set to null before each opening so that opening
        // starts without a provider left by an earlier one.
        IdentityHelper.provider = null;
        SettingsActivity.GeneralPreferenceFragment f = fragment(open());
        assertEquals("[account_register, login]", accountKeys(f));
        assertEquals("register", f.findPreference("account_register").getIntent().getDataString());

        IdentityHelper.provider = null;
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("email", "a@example.com").putString("user_code", "u1").apply();
        // Signed-in state comes from the stored email and user_code plus the identity id in this
        // auth preferences file; the summary shows only the part after the colon, so
        // ap-northeast-1:abc-123 appears as ID: abc-123.
        app().getSharedPreferences("com.amazonaws.android.auth", 0).edit()
                .putString("identityId", "ap-northeast-1:abc-123").apply();
        f = fragment(open());
        assertEquals("[account_delete, email]", accountKeys(f));
        assertEquals("a@example.com\nID: abc-123", summary(f.findPreference("email")));
    }

    @Test
    public void signedOutIdStaysTheSameAcrossOpenings() {
        IdentityHelper.provider = null;
        // The summary is also passed as the failure message.
        String shown = summary(fragment(open()).findPreference("account_register"));
        assertTrue(shown, shown.contains("\nID: "));
        // Two separate openings must show the same signed-out ID, so the ID is not made anew each
        // time the page opens.
        assertEquals(shown, summary(fragment(open()).findPreference("account_register")));
    }
}
