/*
 * Hosts the app's main screen: onCreate starts the ads initializer once, asks for notification
 * permission, and checks for a pressure sensor before building the screen. With a sensor it places
 * a GraphFragment in the container, starts device registration, and may open the location and
 * exact-alarm prompts; without one it only shows an alert. The options menu swaps the container
 * between graph, history and export fragments through a shared back stack, and
 * onPrepareOptionsMenu hides the entry for whichever fragment is showing. Other menu items start
 * settings, send broadcasts, or null stored sea-level and altitude columns.
 */
package jp.taltetia.belnerio;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import b4.c1_2;
import b4.h2_2;
import b4.i2_2;
import b4.j2_2;
import b4.r_2;
import b4.v2_2;

import com.google.android.gms.internal.ads.gp;
import com.google.android.gms.internal.ads.ii;
import com.google.android.gms.internal.ads.kj;

import util.AppHelper;
import util.ErrorLogger;

import e4.i0_2;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.taltetia.belnerio.receiver.BootReceiver;
import jp.taltetia.belnerio.service.ApiService;
import jp.taltetia.belnerio.service.BelnerioJobService;

import app.ui.DismissFinishListener;
import app.ui.ExportFragment;
import app.ui.FragmentSingletonProvider;
import app.ui.HistoryHost;
import ui.InitCompleteListener;
import app.ui.LocationDialogClickListener;
import app.ui.MainActivityResultCallback;
import app.ui.PrivacyAcceptListener;
import app.ui.PrivacyDialogClickListener;

import u3.p_2;

public class MainActivity extends AppCompatActivity implements HistoryHost {
    /**
     * Registered in a field initializer so both launchers exist before the activity starts, which
     * the result API requires; both use MainActivityResultCallback, told apart by the integer
     * argument.
     */
    public final ActivityResultLauncher notificationPermissionLauncher =
        this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainActivityResultCallback(this, 0));
    public final ActivityResultLauncher activityLauncher =
        this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityResultCallback(this, 1));

    /**
     * Preference writes from both branches collect in one editor and are stored by the single
     * apply near the end, so the sensor flag and the first-location flag are saved together.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mobile ads initialization: the first caller registers the listener and starts it
        InitCompleteListener initCompleteListener = new InitCompleteListener();
        j2_2 initializer = j2_2.e();
        boolean startInitialization = false;
        // Under the lock, a listener is queued if flag b is already set; if neither b nor c is
        // set, b is set, the listener is queued, and only this call goes on to start; otherwise
        // d() runs instead.
        synchronized (initializer.a) {
            if (initializer.b) {
                ((ArrayList) initializer.e).add(initCompleteListener);
            } else if (!initializer.c) {
                initializer.b = true;
                ((ArrayList) initializer.e).add(initCompleteListener);
                startInitialization = true;
            } else {
                initializer.d();
            }
        }
        // The start block runs outside the first lock but under a second one, so only one caller
        // runs it.
        if (startInitialization) {
            synchronized (initializer.d) {
                try {
                    initializer.c(this);
                    ((c1_2) initializer.f).N0(new i2_2(initializer));
                    ((c1_2) initializer.f).G2(new gp());
                    p_2 requestConfiguration = (p_2) initializer.h;
                    // The configuration is sent only when field a or field b differs from -1; with
                    // both at -1 the call is skipped, and a RemoteException here is logged without
                    // stopping the rest.
                    if (requestConfiguration.a != -1 || requestConfiguration.b != -1) {
                        try {
                            ((c1_2) initializer.f).I3(new v2_2(requestConfiguration));
                        } catch (RemoteException ex) {
                            i0_2.f("Unable to set request configuration parcel.", ex);
                        }
                    }
                } catch (RemoteException ex) {
                    i0_2.i("MobileAdsSettingManager initialization failed", ex);
                }
                ii.a(this);
                // Both background paths also need the flag read through r_2; the first uses
                // executor a with mode 0, the second executor b with mode 1, and when neither pair
                // holds, g runs synchronously here.
                if (((Boolean) kj.a.l()).booleanValue()
                        && ((Boolean) r_2.d.c.a(ii.S9)).booleanValue()) {
                    i0_2.d("Initializing on bg thread");
                    f4.b_2.a.execute(new h2_2(initializer, this, 0));
                } else if (((Boolean) kj.b.l()).booleanValue()
                        && ((Boolean) r_2.d.c.a(ii.S9)).booleanValue()) {
                    f4.b_2.b.execute(new h2_2(initializer, this, 1));
                } else {
                    i0_2.d("Initializing on calling thread");
                    initializer.g(this);
                }
            }
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            int permissionState = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
            // The request is launched only when the permission is not held and no rationale is due.
            if (permissionState != PackageManager.PERMISSION_GRANTED && !PermissionHelper.shouldShowNotificationRationale(this)) {
                this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SensorManager sm = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        // Sensor type 6 is the pressure sensor
        boolean isSupported = sm != null && sm.getDefaultSensor(6) != null &&
                !ErrorLogger.isPressureSensorIgnored();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pressure_sensor_exists", isSupported);

        // Without a usable sensor the device fields are logged as an event and only the alert is
        // shown; no layout, fragment or service is set up in this branch.
        if(!isSupported) {
            HashMap deviceInfo = new HashMap();
            deviceInfo.put("board", Build.BOARD);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("product", Build.PRODUCT);

            AppHelper.logEvent(this, "pressure_sensor_not_exists", deviceInfo);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.alert_pressure_sensor_not_exists_title);
            alertDialog.setMessage(R.string.alert_pressure_sensor_not_exists_message);

            alertDialog.setPositiveButton(android.R.string.ok, new LocationDialogClickListener(1));
            alertDialog.setOnDismissListener(new DismissFinishListener(this));

            alertDialog.create().show();
        } else {
            AppHelper.initialize(this);
            ErrorLogger.initialize(this);

            {
                // The layout must be set before the toolbar lookup, since findViewById searches
                // the content view.
                this.setContentView(R.layout.activity_main);
                final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
                this.setSupportActionBar(toolbar);
            }

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // After recreation the fragment manager restores the earlier fragment, so checking the
            // container first keeps a second GraphFragment from being stacked on it.
            if(fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment graphFragment = new GraphFragment();
                graphFragment.setArguments(new Bundle());

                final String key = GraphFragment.class.getCanonicalName();
                // Added without a back stack entry, so the graph is the base state that popping
                // the whole stack returns to.
                fragmentTransaction.add(R.id.fragment_container, graphFragment, key);
                fragmentTransaction.commit();
            }

            ErrorLogger.report(this, null);

            // Device registration is requested from ApiService on every creation in which the
            // sensor is present.
            final Intent registerIntent = new Intent(this, ApiService.class);
            registerIntent.setAction("jp.taltetia.belnerio.action.DEVICE_REGISTER");
            this.startService(registerIntent);
            // Opens the location permission screen only the first time; the flag is put in the
            // editor here and stored by the apply below.
            if(!preferences.getBoolean("first_location_permission_confirmed", false)) {
                Intent locationPermissionIntent = new Intent(this, LocationPermissionActivity.class);
                locationPermissionIntent.setAction("android.intent.action.VIEW");
                this.startActivity(locationPermissionIntent);

                editor.putBoolean("first_location_permission_confirmed", true);
            }
            this.showExactAlarmDialog(true);
        }

        editor.apply();
        // Any stored value under the key, true or false, suppresses the dialog; it cannot be
        // cancelled, so one of its three buttons must be used.
        if (!preferences.contains("privacy_policy_accept")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(R.string.confirm_privacy_policy_title);
            alertBuilder.setMessage(R.string.confirm_privacy_policy_message);

            alertBuilder.setCancelable(false);

            PrivacyAcceptListener positiveListener = new PrivacyAcceptListener(this, preferences);
            alertBuilder.setPositiveButton(R.string.confirm_privacy_policy_positive, positiveListener);

            PrivacyDialogClickListener neutralListener = new PrivacyDialogClickListener(this, 0);
            alertBuilder.setNeutralButton(R.string.confirm_privacy_policy_neutral, neutralListener);

            PrivacyDialogClickListener negativeListener = new PrivacyDialogClickListener(this, 1);
            alertBuilder.setNegativeButton(R.string.confirm_privacy_policy_negative, negativeListener);

            alertBuilder.create().show();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Every branch falls through to the superclass call, so the return value comes from it, not
     * from whether an item matched.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.action_settings) {
            intent = new Intent(this, SettingsActivity.class);
            // These are the standard PreferenceActivity extras that open the named fragment
            // directly and hide the header list.
            intent.putExtra(":android:show_fragment", SettingsActivity.GeneralPreferenceFragment.class.getName());
            intent.putExtra(":android:no_headers", true);
            this.startActivity(intent);
        } else if (id == R.id.action_history) {
            this.showFragment("history", new FragmentSingletonProvider(0), HistoryFragment.class.getCanonicalName());
        } else if (id == R.id.action_graph) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // Pop back to the first back stack entry; add a new graph when nothing was popped
            boolean popped;
            // Popping inclusively (flag 1) to the first entry's id clears every entry, leaving the
            // base graph; for example, with history then export stacked, both are removed in one
            // call.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                int entryId = fragmentManager.getBackStackEntryAt(0).getId();
                if (entryId < 0) {
                    throw new IllegalArgumentException("Bad id: " + entryId);
                }
                popped = fragmentManager.popBackStackImmediate(entryId, 1);
            } else {
                popped = false;
            }
            // Nothing was popped when the stack was empty or the pop failed; the graph then
            // replaces the container without a back stack entry.
            if (!popped) {
                Fragment graphFragment = new GraphFragment();
                graphFragment.setArguments(new Bundle());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, graphFragment, GraphFragment.class.getCanonicalName());
                transaction.commit();
            }
        } else if (id == R.id.action_export) {
            this.showFragment("export", new FragmentSingletonProvider(1), ExportFragment.class.getCanonicalName());
        } else if (id == R.id.action_belnerio_register) {
            BelnerioJobService.register(this);
        } else if (id == R.id.action_force_alarm) {
            // Explicit broadcast to BootReceiver with the force extra set to true.
            final Intent intent2 = new Intent(this, BootReceiver.class);
            intent2.setAction("jp.taltetia.belnerio.action.BOOT_SERVICE_ALARM");
            intent2.putExtra("force", true);
            this.sendBroadcast(intent2);
        } else if (id == R.id.action_clear_sea_level_with_alt) {
            final SQLiteDatabase saveValues = new BelnerioDbHelper(this, 1).getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.putNull("pa_sea");
            contentValues.putNull("alt");
            // A null where clause updates every row, so pa_sea and alt are cleared for the whole
            // table.
            saveValues.update("belnerio", contentValues, null, null);
            final Intent intent3 = new Intent("BELNERIO_SEA_REFRESH");
            // Sent after the update so receivers of BELNERIO_SEA_REFRESH read the cleared values;
            // the database is closed only after that.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
            saveValues.close();
        } else if (id == R.id.action_location_permission) {
            intent = new Intent(this, LocationPermissionActivity.class);
            intent.setAction("android.intent.action.VIEW");
            this.startActivity(intent);
        } else if (id == R.id.action_service_list) {
            // Asks for at most 100 running services.
            final List runningServices = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
            for (int i = 0; i < runningServices.size(); ++i) {
                ((ActivityManager.RunningServiceInfo) runningServices.get(i)).service.getShortClassName();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With an empty container both the graph and history items stay visible; each is hidden only
     * while its own fragment type is showing.
     */
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        final Fragment history = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        MenuItem graph = menu.findItem(R.id.action_graph);
        if (graph != null) {;
            graph.setVisible(!(history instanceof GraphFragment));
        }

        MenuItem historyMenuItem = menu.findItem(R.id.action_history);;
        if (historyMenuItem != null) {
            historyMenuItem.setVisible(!(history instanceof HistoryFragment));
        }

        return true;
    }

    /**
     * When an entry named fragmentName is on the back stack, popping non-inclusively (flag 0)
     * leaves that entry's fragment on top, and nothing new is created. For example, after opening
     * history then export, asking for history again removes only the export entry. Otherwise the
     * provider builds a fresh fragment, which replaces the container and is pushed under
     * fragmentName so a later call can find it; if the provider throws, the stack trace is printed
     * and the screen stays as it was.
     */
    public final void showFragment(final String fragmentName, final FragmentSingletonProvider singletonProvider, final String fragmentTag) {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final int n = fragmentManager.getBackStackEntryCount();
        if (n <= 0 || !fragmentManager.popBackStackImmediate(fragmentName, 0)) {
            Fragment fragment;
            try {
                fragment = (Fragment)singletonProvider.call();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, fragmentTag);
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(fragmentName);
            transaction.commit();
        }
    }

    /**
     * Shows a non-cancelable prompt only on API 31 and later while exact alarms cannot be
     * scheduled; b chooses the message, true giving exact_alarm_message as onCreate uses and false
     * giving exact_alarm_message2.
     */
    public final void showExactAlarmDialog(final boolean b) {
        if (Build.VERSION.SDK_INT >= 31 && !((AlarmManager)this.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.exact_alarm_title);
            int message = R.string.exact_alarm_message;
            if (!b) {
                message = R.string.exact_alarm_message2;
            }
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.exact_alarm_positive, new PrivacyDialogClickListener(this, 2));
            final LocationDialogClickListener neutralListener = new LocationDialogClickListener(2);
            alertDialog.setNeutralButton(R.string.exact_alarm_natural, neutralListener);
            alertDialog.create().show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes grantResults with the same counter as permissions, so it must be at least as
        // long as permissions.
        for (int i = 0; i < permissions.length; ++i) {
            final int result = grantResults[i];
            final String permission = permissions[i];
            final int grantResult = grantResults[i];
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Logs the screen name on every resume, not only the first.
        AppHelper.logScreen(this, "main_activity");
    }
}
