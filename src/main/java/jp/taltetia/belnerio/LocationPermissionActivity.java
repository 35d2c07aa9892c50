/*
 * Runs the location-permission screen: it checks which location permissions are still missing and
 * walks the user from the foreground grant to the background grant. hasRequiredLocationPermissions
 * skips each check on API levels where that check does not apply. onRequestPermissionsResult
 * handles two request codes. A foreground result leads to showBackgroundConfirmDialog on API 29
 * and up, or closes the screen below that. A background result either saves the preference and
 * closes, or shows the denied dialog. awaitingSettingsReturn is shared with onPostResume, which
 * closes the screen once a return from elsewhere finds every permission held.
 */
package jp.taltetia.belnerio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;



import androidx.appcompat.app.ActionBar;

import util.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.LocationDialogClickListener;
import app.ui.LocationPermissionClickListener;
import app.ui.LocationPermissionDialogListener;

import java.util.HashMap;
import java.util.Map;

public class LocationPermissionActivity extends AppCompatActivity {

    /**
     * Request codes that onRequestPermissionsResult matches against; a request must use these
     * values to be handled.
     */
    private static final int REQUEST_MULTIPLE_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_ACCESS_BACKGROUND_LOCATION = 2;
    /**
     * Consumed by onPostResume: read and reset on every resume, so it only takes effect on the
     * first resume after it is set.
     */
    public boolean awaitingSettingsReturn = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_permission);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        final Button buttonOk = (Button) findViewById(R.id.buttonOk);

        // Both buttons share one listener class and differ only in the int argument: 0 for cancel,
        // 1 for OK.
        buttonCancel.setOnClickListener(new LocationPermissionClickListener(this, 0));
        buttonOk.setOnClickListener(new LocationPermissionClickListener(this, 1));

        // When nothing is missing, the screen leaves at once through the back dispatcher.
        if (hasRequiredLocationPermissions()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public final boolean hasRequiredLocationPermissions() {

        // Each check is skipped below its API level. For example, on API 28 the background and
        // coarse checks are both true without querying, so only the fine grant decides the result.
        boolean required_fine_permission
                = Build.VERSION.SDK_INT < 23 || PermissionHelper.checkFineLocation(this) == PackageManager.PERMISSION_GRANTED;
        boolean required_background_permission
                = Build.VERSION.SDK_INT < 29 || PermissionHelper.checkBackgroundLocation(this) == PackageManager.PERMISSION_GRANTED;
        boolean required_coarse_permission
                = Build.VERSION.SDK_INT < 31 || PermissionHelper.checkCoarseLocation(this) == PackageManager.PERMISSION_GRANTED;

        return required_coarse_permission && required_background_permission && required_fine_permission;
    }

    public final void showBackgroundDeniedDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // The int given to LocationPermissionDialogListener separates the buttons: 1 and 2 here,
        // and 0 for the confirm dialog's positive button.
        alertDialog.setTitle(R.string.perm_access_background_location_denied_title)
                .setIcon(R.drawable.ic_outline_location_on_24)
                .setMessage(R.string.perm_access_background_location_denied_message)
                .setPositiveButton(
                        R.string.perm_access_background_location_setting,
                        new LocationPermissionDialogListener(this, 1))
                .setNeutralButton(
                        android.R.string.ok,
                        new LocationPermissionDialogListener(this, 2))
        ;

        alertDialog.show();
    }

    public final void showBackgroundConfirmDialog() {

        // Below API 29 this returns without a dialog and without finishing, so the screen stays
        // open.
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }

        int permission_status = PermissionHelper.checkBackgroundLocation(this);
        // An existing background grant closes the screen without calling saveLocationPreference.
        if (permission_status == PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        CharSequence permOptionLabel = getString(R.string.perm_access_background_location_option_label);

        // The system's own label for the background option exists only from API 30. It replaces
        // the app string only when it is non-empty.
        if (Build.VERSION.SDK_INT >= 30) {

            CharSequence backgroundLabel = getPackageManager().getBackgroundPermissionOptionLabel();
            if (backgroundLabel.length() > 0) {
                permOptionLabel = backgroundLabel;
            }
        }

        String message = getString(
                R.string.perm_access_background_location_confirm_message,
                permOptionLabel);

        alertDialog.setTitle(R.string.perm_access_background_location_confirm_title)
                .setIcon(R.drawable.ic_outline_location_on_24)
                .setMessage(message)
                .setPositiveButton(
                        R.string.perm_access_background_location_setting,
                        new LocationPermissionDialogListener(this, 0))
                .setNeutralButton(
                        android.R.string.cancel,
                        new LocationDialogClickListener(0))
        ;

        AlertDialog dialog = alertDialog.create();
        // Blocks dismissal by touching outside the dialog, so the user has to choose a button or
        // press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The granted path of onRequestPermissionsResult, for permissions that are already held: the
     * background step from API 29, otherwise the screen closes.
     */
    public final void onLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 29) {
            showBackgroundConfirmDialog();
        } else {
            finish();
        }
    }

    public final void saveLocationPreference(boolean flag) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = pref.edit();
        // A true flag also forces server_send to true. A false flag leaves server_send unchanged.
        // apply() writes asynchronously.
        editor.putBoolean("location_acquisition", flag);

        if (flag) {
            editor.putBoolean("server_send", true);
        }

        editor.apply();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // The flag is copied and cleared before the permission check, so it is consumed even when
        // permissions are still missing and the screen stays.
        final boolean resumeAwaiting = awaitingSettingsReturn;

        awaitingSettingsReturn = false;
        // check location permission
        if (resumeAwaiting && hasRequiredLocationPermissions()) {
            saveLocationPreference(true);
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_MULTIPLE_PERMISSION) {
            boolean accessFine = false;
            boolean accessCoarse = false;

            // check permission result
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]))
                    accessFine = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]))
                    accessCoarse = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }

            // Only the case where neither is granted counts as denial. A coarse-only grant still
            // continues to the background step.
            if (accessFine == false && accessCoarse == false) {

                showBackgroundDeniedDialog();

            } else {
                // The same parameter map is sent with both events when both permissions are
                // granted.
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("action", "permission_granted");
                paramMap.put("value", "1");

                if (accessFine) {

                    AppHelper.logEvent(
                            getApplicationContext(),
                            "request_permission_fine_location",
                            paramMap);
                }

                if (accessCoarse) {

                    AppHelper.logEvent(
                            getApplicationContext(),
                            "request_permission_coarse_location",
                            paramMap);
                }

                if (Build.VERSION.SDK_INT >= 29) {

                    showBackgroundConfirmDialog();

                } else {

                    finish();
                }
            }
        }

        // A separate if rather than else; the two codes differ, so at most one block runs per
        // callback.
        if (requestCode == REQUEST_PERMISSION_ACCESS_BACKGROUND_LOCATION) {
            boolean backgroundAccepted = false;

            // The loop stops at the first matching entry. If the permission is absent from the
            // result, backgroundAccepted stays false and the denied dialog appears.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions[i])) {
                    backgroundAccepted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    break;
                }
            }

            if (backgroundAccepted) {
                saveLocationPreference(true);

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("action", "permission_granted");
                paramMap.put("value", "1");

                AppHelper.logEvent(
                        getApplicationContext(),
                        "request_permission_background_location",
                        paramMap);

                finish();
            } else {

                showBackgroundDeniedDialog();
            }
        }
    }
}
