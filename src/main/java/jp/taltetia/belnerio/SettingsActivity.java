/*
 * Hosts the app's settings as headers from pref_headers, with GeneralPreferenceFragment doing the
 * work. The fragment inflates pref_general, removes categories that do not apply, attaches the
 * listener classes, and primes each summary by calling its listener once with the stored value.
 * Listeners that leave the screen use request codes 1 (battery) and 2 (location), which
 * onActivityResult matches to resync the switches. Logout goes through ApiService and returns via
 * LogoutResultReceiver to updateAccountPreferences, which also runs on every resume.
 */
package jp.taltetia.belnerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.amazonaws.AmazonClientException;
import com.google.ads.consent.ConsentInformation;

import ads.AdConsentManager;
import app.auth2.BelnerioIdentityProvider;
import belnerio.ResultForwarder;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import identity.IdentityHelper;
import notification.ChannelHelper;
import app.ui.DelegatingPreferenceActivity;
import app.ui.PreferenceSummaryListener;
import util.AppHelper;

import java.util.List;

import jp.taltetia.belnerio.service.ApiService;

public class SettingsActivity extends DelegatingPreferenceActivity
{
	/**
	 * One shared instance serves every summary binding here and is also called by
	 * WidgetRefreshListener after that listener takes its place.
	 */
	public static final PreferenceSummaryListener summaryListener = new PreferenceSummaryListener();

	/**
	 * Attaches the shared listener, then calls it once with the stored int (0 when absent) so the
	 * summary is right before any change. A listener set on the preference afterwards replaces
	 * this one.
	 */
	public static void bindPreferenceSummary(Preference preference) {
		preference.setOnPreferenceChangeListener(summaryListener);
		SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
		summaryListener.onPreferenceChange(preference, prefManager.getInt(preference.getKey(), 0));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When there is no action bar nothing is enabled.
		AppCompatDelegate delegate = getDelegate();
		ActionBar handler = delegate.getSupportActionBar();
		if (handler != null) {
			handler.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public final boolean onIsMultiPane() {
		// Two panes are used only on extra-large screens.
		return isXLargeTablet(this);
	}

	/**
	 * Helper method to determine if the device has an extra-large screen.
	 */
	private static boolean isXLargeTablet(Context context) {
		// Masking keeps only the screen size bits, so the comparison ignores the other layout
		// flags.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public final boolean isValidFragment(String fragmentName) {
		// Only these two fragment names may be launched from the headers; any other name gets
		// false and the framework refuses to load it.
		if (PreferenceFragment.class.getName().equals(fragmentName))
			return true;
		if (GeneralPreferenceFragment.class.getName().equals(fragmentName))
			return true;

		return false;
	}

	@Override
	public final void onBuildHeaders(List<Header> target)
	{
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	/**
	 * This fragment shows general preferences only. It is used when the
	 * activity is showing a two-pane settings UI.
	 */
	@TargetApi(11)
	public static class GeneralPreferenceFragment extends PreferenceFragment
	{
		/**
		 * 「メールアドレス」の参照。
		 */
		public Preference emailPreference;

		/**
		 * 「ログイン」の参照。
		 */
		public Preference loginPreference;

		/**
		 * 「アカウントを登録する」の参照。
		 */
		public Preference registerPreference;

		/**
		 * 「アカウントを登録する」の元の概要。
		 */
		public CharSequence registerSummary;

		/**
		 * 「アカウントを削除する」の参照。
		 */
		public Preference deletePreference;

		@Override
		public final void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);

			// Request code 1 comes from BatteryOptimizationClickListener. The switch is set from
			// PowerManager, not from resultCode, and the interval list is rebuilt because its
			// allowed range depends on that switch.
			if (1 == requestCode && Build.VERSION.SDK_INT >= 23) {
				Activity activity = getActivity();
				PowerManager manager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
				SwitchPreference target = (SwitchPreference)findPreference("ignore_battery_optimization");
				target.setChecked(PermissionHelper.isIgnoringBatteryOptimizations(manager));
				updateSensorSpanEntries();
			}

			// Request code 2 comes from LocationAcquisitionListener. Both switches are rebuilt
			// from stored values (true when absent), and server_send and its interval are enabled
			// only when location acquisition is on.
			if (requestCode == 2) {
				SwitchPreference locationSwitch = (SwitchPreference)findPreference("location_acquisition");
				SwitchPreference serverSendSwitch = (SwitchPreference)findPreference("server_send");
				Preference preference = findPreference("server_send_minutes");
				SharedPreferences sharedPreferences = locationSwitch.getSharedPreferences();
				boolean locationAcquisition = sharedPreferences.getBoolean("location_acquisition", true);
				boolean serverSend = sharedPreferences.getBoolean("server_send", true);
				locationSwitch.setChecked(locationAcquisition);
				serverSendSwitch.setChecked(serverSend);
				serverSendSwitch.setEnabled(locationAcquisition);
				preference.setEnabled(locationAcquisition);
			}
		}

		@Override
		public final boolean onOptionsItemSelected(MenuItem item)
		{
			int id = item.getItemId();
			if (id == android.R.id.home) {
				getActivity().onBackPressed();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}

		@TargetApi(Build.VERSION_CODES.O)
		public final void updateNotificationChannelSummary() {
			// Channels exist only from API 26, and onResume calls this on every version, so older
			// devices return here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				return;

			Preference preference = findPreference("pref_notification_channel_service");
			Context context = preference.getContext();
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel1 = ChannelHelper.getServiceChannel(manager);
			int summaryResId;
			int i = channel1.getImportance();
			if (i == NotificationManager.IMPORTANCE_MIN)
				summaryResId = R.string.pref_notification_channel_service_low;
			else if (i == NotificationManager.IMPORTANCE_LOW)
				summaryResId = R.string.pref_notification_channel_service_medium;
			else if (i == NotificationManager.IMPORTANCE_DEFAULT)
				summaryResId = R.string.pref_notification_channel_service_high;
			else if (i == NotificationManager.IMPORTANCE_HIGH)
				summaryResId = R.string.pref_notification_channel_service_urgent;
			else
				summaryResId = R.string.pref_notification_channel_service_medium;
			preference.setSummary(summaryResId);
		}

		/**
		 * Chooses which interval list the sensor span preference offers. The extra list is used
		 * when the battery switch is checked or absent, as when its category was removed.
		 * Otherwise the standard list is used and any stored value under 15 is raised, so "5"
		 * becomes "15".
		 */
		public final void updateSensorSpanEntries() {
			SwitchPreference ignoreBatteryPreference = (SwitchPreference)findPreference("ignore_battery_optimization");
			ListPreference sensorSpanPreference = (ListPreference)findPreference("sensor_span_minutes");
			String value = sensorSpanPreference.getValue();
			int entryResId;
			int valueResId;

			if (ignoreBatteryPreference == null || ignoreBatteryPreference.isChecked()) {
				entryResId = R.array.pref_sensor_span_minutes_titles_extra;
				valueResId = R.array.pref_sensor_span_minutes_values_extra;
			} else {
				int intValue = Integer.parseInt(value);
				entryResId = R.array.pref_sensor_span_minutes_titles;
				valueResId = R.array.pref_sensor_span_minutes_values;
				if (15 > intValue)
					value = "15";
			}

			// Entries are replaced before setValue so the value belongs to the new list. setValue
			// does not run change listeners, so the summary is updated by calling the shared
			// listener directly.
			sensorSpanPreference.setEntryValues(valueResId);
			sensorSpanPreference.setEntries(entryResId);
			sensorSpanPreference.setValue(value);
			summaryListener.onPreferenceChange(sensorSpanPreference, value);
		}

		@Override
		public final void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Activity activity = getActivity();
			Context context = activity.getApplicationContext();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			addPreferencesFromResource(R.xml.pref_general);
			setHasOptionsMenu(true);
			PreferenceCategory extendCategory = (PreferenceCategory)findPreference("extend");

			// The battery category is kept only on API 23+ when the app holds the battery
			// optimization request permission. Otherwise the whole extend category is removed,
			// which also makes updateSensorSpanEntries use the extra list.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == PackageManager.PERMISSION_GRANTED) {
				PowerManager manager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
				SwitchPreference target = (SwitchPreference)findPreference("ignore_battery_optimization");
				target.setChecked(PermissionHelper.isIgnoringBatteryOptimizations(manager));
				target.setOnPreferenceClickListener(new BatteryOptimizationClickListener(this));
				// The change listener refuses every toggle, so the switch never flips on tap; its
				// checked state comes only from PowerManager, here and after request 1 returns.
				target.setOnPreferenceChangeListener(new NoOpPreferenceChangeListener());
			} else {
				getPreferenceScreen().removePreference(extendCategory);
			}

			// Runs before the summary binding so the entries and value already match the battery
			// state.
			updateSensorSpanEntries();
			// 監視期間セレクタを、選択された値で初期化する。
			bindPreferenceSummary(findPreference("sensor_span_minutes"));
			// 校正値の設定を行う。
			Preference sensorCalibrationPreference = findPreference("sensor_calibration_pa");
			if (sensorCalibrationPreference != null) {
				CalibrationSummaryListener calibrationListener = new CalibrationSummaryListener();
				sensorCalibrationPreference.setOnPreferenceChangeListener(calibrationListener);
				SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(sensorCalibrationPreference.getContext());
				// Primes the calibration summary with the stored int, 0 when absent, which shows
				// the no-calibration text.
				calibrationListener.onPreferenceChange(sensorCalibrationPreference, prefManager.getInt(sensorCalibrationPreference.getKey(), 0));
			}
			// 送信インターバルを、選択された値で初期化する。
			bindPreferenceSummary(findPreference("server_send_minutes"));
			// ウィジェットの更新表示を設定する。
			Preference widgetGraphHoursPreference = findPreference("widget_graph_hours");
			if (widgetGraphHoursPreference != null) {
				bindPreferenceSummary(widgetGraphHoursPreference);
				// This replaces the listener set by bindPreferenceSummary; WidgetRefreshListener
				// forwards to the shared listener itself, so the summary still updates.
				widgetGraphHoursPreference.setOnPreferenceChangeListener(new WidgetRefreshListener());
			}

			// Bind the email summary to its value.
			emailPreference = findPreference("email");
			emailPreference.setOnPreferenceChangeListener(summaryListener);
			summaryListener.onPreferenceChange(emailPreference, PreferenceManager.getDefaultSharedPreferences(emailPreference.getContext()).getString(emailPreference.getKey(), ""));

			Preference locationPreference = findPreference("location_acquisition");
			if (locationPreference != null) {
				LocationAcquisitionListener locationAcquisitionListener = new LocationAcquisitionListener(this, context);
				// Primed before the listener is attached, so this call only sets the enabled state
				// of the send entries and never opens the permission screen.
				locationAcquisitionListener.onPreferenceChange(locationPreference, PreferenceManager.getDefaultSharedPreferences(locationPreference.getContext()).getBoolean(locationPreference.getKey(), true));
				locationPreference.setOnPreferenceChangeListener(locationAcquisitionListener);
			}

			Preference preference = findPreference("server_send");
			if (preference != null) {
				ServerSendListener serverSendListener = new ServerSendListener(this);
				preference.setOnPreferenceChangeListener(serverSendListener);
				// Runs after the location step, so the interval entry ends up enabled exactly when
				// server_send is stored true, with true when absent.
				serverSendListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(), true));
			}

			PreferenceCategory accountCategory = (PreferenceCategory)findPreference("account");
			this.emailPreference = findPreference("email");
			loginPreference = findPreference("login");
			registerPreference = findPreference("account_register");
			deletePreference = findPreference("account_delete");
			// The original summary is kept so updateAccountPreferences can append the ID to it
			// fresh each time instead of stacking IDs.
			registerSummary = registerPreference.getSummary();

			// A stored email key keeps the email and delete rows and drops login and register.
			// Removed rows stay referenced in the fields so updateAccountPreferences can add them
			// back.
			if (preferences.contains("email")) {
				this.emailPreference.setSummary(preferences.getString("email", ""));
				deletePreference.setOnPreferenceClickListener(new NoOpPreferenceClickListener());
				if (loginPreference != null) {
					accountCategory.removePreference(loginPreference);
				}
				if (registerPreference != null) {
					accountCategory.removePreference(registerPreference);
				}
			} else {
				if (this.emailPreference != null) {
					accountCategory.removePreference(this.emailPreference);
					accountCategory.removePreference(deletePreference);
				}
			}

			PreferenceCategory adCategory = (PreferenceCategory)findPreference("ad_settings");
			// Same lazy creation as AdConsentClickListener, so both share one manager.
			if (AdConsentManager.instance == null)
				AdConsentManager.instance = new AdConsentManager(context);
			ConsentInformation consentInformation = AdConsentManager.instance.consentInformation;
			// The ad category stays, with its consent row wired, when there is no consent
			// information or g() returns true; otherwise it is removed.
			if (consentInformation == null || consentInformation.g()) {
				PreferenceScreen adConsentPreference = (PreferenceScreen)findPreference("ad_consent");
				adConsentPreference.setOnPreferenceClickListener(new AdConsentClickListener());
			} else {
				getPreferenceScreen().removePreference(adCategory);
			}

			PreferenceCategory notificationCategory = (PreferenceCategory)findPreference("notification");
			// The notification category only applies from API 26; earlier it is removed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android O以降は、通知チャンネルの重要度を概要に表示する。
				updateNotificationChannelSummary();
			} else {
				getPreferenceScreen().removePreference(notificationCategory);
			}
		}

		@Override
		public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			// Tapping the email row starts a logout in ApiService; TextUtils.equals tolerates null
			// keys. The default click handling still runs afterwards.
			if (TextUtils.equals(emailPreference.getKey(), preference.getKey())) {
				// ログアウトする。
				Activity activity = getActivity();
				LogoutResultReceiver receiver = new LogoutResultReceiver(this);
				Intent intent = new Intent(activity, ApiService.class);
				intent.setAction("jp.taltetia.belnerio.action.USER_LOGOUT");
				// This Handler binds to the calling thread's looper and is handed to
				// ResultForwarder along with the action and the receiver.
				Handler handler = new Handler();
				intent.putExtra("ResultReceiver", new ResultForwarder(handler, "jp.taltetia.belnerio.action.USER_LOGOUT", receiver));
				activity.startService(intent);
			}

			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		/**
		 * Rebuilds the account rows from scratch. All four are removed, then either email and
		 * delete or register and login are added back in that order, so repeated calls never
		 * duplicate rows. An identity ID, when available, is appended to the matching summary.
		 */
		public final void updateAccountPreferences() {
			Activity activity = getActivity();
			Context context = activity.getApplicationContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

			PreferenceCategory accountCategory = (PreferenceCategory)findPreference("account");
			accountCategory.removePreference(loginPreference);
			accountCategory.removePreference(registerPreference);
			accountCategory.removePreference(emailPreference);
			accountCategory.removePreference(deletePreference);

			String userId = null;
			IdentityHelper.init(context);
			try {
				// The lookup can fail with AmazonClientException or NetworkOnMainThreadException;
				// either leaves userId null, so no ID is shown.
				userId = ((BelnerioIdentityProvider)IdentityHelper.instance.provider).getIdentityId();
			} catch (AmazonClientException | NetworkOnMainThreadException e) {
				e.printStackTrace();
			}

			if (pref.contains("email")) {
				String email = pref.getString("email", "");
				if (!TextUtils.isEmpty(userId)) {
					// Only the part after the first colon is shown: "x:1234" shows as "ID: 1234".
					// Without a colon, indexOf gives -1 and the whole ID is kept.
					email += "\nID: " + userId.substring(userId.indexOf(':') + 1);
				}
				emailPreference.setSummary(email);
				accountCategory.addPreference(emailPreference);
				accountCategory.addPreference(deletePreference);
			} else {
				if (!TextUtils.isEmpty(userId)) {
					// Built from the saved original summary, so each refresh replaces the ID line
					// instead of adding another.
					registerPreference.setSummary(registerSummary + "\nID: " + userId.substring(userId.indexOf(':') + 1));
				}
				accountCategory.addPreference(registerPreference);
				accountCategory.addPreference(loginPreference);
			}
		}

		@Override
		public final void onResume() {
			super.onResume();
			// Runs after onCreate and on every return to the screen, so the account rows and
			// channel summary follow the current stored and system state.
			updateAccountPreferences();
			updateNotificationChannelSummary();
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		AppHelper.release(this);
	}

	@Override
	public final void onPostResume() {
		super.onPostResume();
		// Logs the screen under the name settings_activity each time the activity resumes.
		AppHelper.logScreen(this, "settings_activity");
	}
}
