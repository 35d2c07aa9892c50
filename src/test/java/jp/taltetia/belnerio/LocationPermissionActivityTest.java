/*
 * Drives the location permission screen through its branches and checks what it stores and where
 * it goes. The helpers drain the main looper after each step, so dialogs posted by the activity
 * are shown before a test reads them. The tests feed permission answers straight into
 * onRequestPermissionsResult, using 0 for granted and -1 for refused. The fine and coarse request
 * uses code 1 and the background request uses code 2. Permissions granted on the shadow
 * application stay granted for the rest of a test, so later launches in the same test build on
 * earlier grants.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest {

    /**
     * Permission names as the activity requests them, so the expected request strings in
     * lastRequest can be built from them.
     */
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    static final String BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * setup() runs create, start and resume, so anything the activity decides on resume has
     * already happened when this returns.
     */
    static LocationPermissionActivity launch() {
        return Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
    }

    /**
     * The looper is drained first because the activity posts its dialogs rather than showing them
     * at once; without this the latest dialog could be an older one.
     */
    static String dialogTitle() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    /**
     * Draining after the click lets the button's posted work, such as finishing or starting
     * settings, run before the caller asserts.
     */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the request code and the permission array, so a fine and coarse request reads
     * "1[android.permission.ACCESS_FINE_LOCATION, android.permission.ACCESS_COARSE_LOCATION]".
     */
    static String lastRequest(LocationPermissionActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestCode
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Reads the stored flag with a default of false, so a missing key and a stored false both give
     * false here.
     */
    static boolean stored() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("location_acquisition", false);
    }

    @Test
    public void grantFlowThroughSettingsStoresLocationAcquisition() {
        // Both flags start false, so the final assertion can only pass if the activity writes true
        // to each of them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("location_acquisition", false).putBoolean("server_send", false).apply();
        ActivityController<LocationPermissionActivity> controller = Robolectric.buildActivity(LocationPermissionActivity.class).setup();
        LocationPermissionActivity activity = controller.get();

        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals("1[" + FINE + ", " + COARSE + "]", lastRequest(activity));
        // Earlier starts are dropped so that getNextStartedActivity below returns the settings
        // intent.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(FINE, COARSE);
        // The grants on the shadow application must come first, so that later permission checks in
        // the activity see them as held.
        activity.onRequestPermissionsResult(1, new String[]{FINE, COARSE}, new int[]{0, 0});
        assertEquals(activity.getString(R.string.perm_access_background_location_confirm_title), dialogTitle());

        // The background step goes to the app's settings page.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:jp.taltetia.belnerio", settings.getDataString());

        // Back from settings with background location allowed: stored and closed.
        shadowOf(app()).grantPermissions(BACKGROUND);
        // Pausing and resuming stands in for coming back from the settings page; the activity
        // re-checks the background permission on resume.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertTrue(stored() && PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("server_send", false));
    }

    @Test
    public void permissionResultsDeniedInAppBackgroundCancelAndAlreadyGranted() {
        LocationPermissionActivity activity = launch();
        String denied = activity.getString(R.string.perm_access_background_location_denied_title);
        // Fine and coarse refused, then background refused: the denied dialog, whose OK goes back.
        activity.onRequestPermissionsResult(1, new String[]{FINE, COARSE}, new int[]{-1, -1});
        assertEquals(denied, dialogTitle());
        // Dismissing the first denied dialog makes sure the title read next comes from the dialog
        // raised by the background refusal.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onRequestPermissionsResult(2, new String[]{BACKGROUND}, new int[]{-1});
        assertEquals(denied, dialogTitle());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        // A refusal leaves the key unset, unlike Cancel below, which writes it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("location_acquisition"));

        // Fine and coarse already held: OK goes straight to the background step, asked in the app.
        shadowOf(app()).grantPermissions(FINE, COARSE);
        // With the rationale flag on, the activity asks for background location itself with
        // request code 2 rather than sending the user to settings.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(BACKGROUND, true);
        activity = launch();
        activity.findViewById(R.id.buttonOk).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2[" + BACKGROUND + "]", lastRequest(activity));
        activity.onRequestPermissionsResult(2, new String[]{BACKGROUND}, new int[]{0});
        assertTrue(activity.isFinishing() && stored());

        // Cancel stores false and goes back.
        activity = launch();
        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(stored());

        // With every permission held the screen closes at once.
        shadowOf(app()).grantPermissions(BACKGROUND);
        // FINE and COARSE were granted earlier in this test, so with BACKGROUND added all three
        // are held before this launch.
        assertTrue(launch().isFinishing());
    }
}
