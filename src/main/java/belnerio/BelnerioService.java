/*
 * Runs one pressure-measurement cycle for each start command. onStartCommand first stops early
 * when a stored flag says there is no pressure sensor, then moves the service to the foreground on
 * newer Android, then compares the time since the last saved run with the configured span. If the
 * span has not passed, it only re-arms the alarm. Otherwise it records the run time, schedules the
 * next alarm through setupNextExecution, resets the shared PressureCollector, starts the location
 * request and the sensor listener, and arms a timeout on the pressure handler. Subclasses supply
 * only the foreground service type.
 */
package belnerio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import jp.taltetia.belnerio.PermissionHelper;
import com.google.android.gms.internal.ads.of;


import helper.LocationCompleteListener;
import helper.LocationHelper;
import notification.NotificationHelper;
import helper.TimeoutHandler;

import jp.taltetia.belnerio.receiver.BootReceiver;

import n5.m_2;

import t4.o_2;

import timber.log.Timber;

/**
 * Every lifecycle method here is final, so a subclass can change only
 * resolveForegroundServiceType.
 */
public abstract class BelnerioService extends Service implements ServiceCallback
{
	/**
	 * Fetched lazily by setupNextExecution, and also by PressureCollector before it schedules the
	 * upload job.
	 */
	public AlarmManager alarmManager;
	/**
	 * Created on the first measuring run and reused afterwards; onStartCommand resets its per-run
	 * fields before each measurement.
	 */
	public PressureCollector collector;

	// アプリの他クラスから呼び出して使えばどのクラスで生じたログか識別しやすくなる。
	public final Timber.Tree log()
	{
		String label = getClass().getSimpleName();
		Timber.Tree log = Timber.tag(label);
		return log;
	}

	/**
	 * Saves the target wall-clock time as belnerio_next_run_at and sets one wake-up alarm for it.
	 * An exact alarm is used only when it is allowed, which is always the case below API 31, and
	 * the allow-while-idle variants are used from API 23. Because the request code (0) and the
	 * action are the same on every call, each call replaces the previously set alarm rather than
	 * adding another.
	 */
	public final void setupNextExecution(long interval_ms)
	{
		if (alarmManager == null)
		{
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		}
		// If the service is unavailable, no next alarm is set and the periodic loop does not
		// continue from here.
		if (alarmManager == null)
		{
			log().e("setupNextAlarm: AlarmManager is null");
			return;
		}
		log().d("setupNextAlarm: Call AlarmManager::set Interval:%dms", interval_ms);
		// 次回起動時刻を保存
		long next_run_at = System.currentTimeMillis() + interval_ms;
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		e.putLong("belnerio_next_run_at", next_run_at);
		e.apply();
		Intent i = new Intent(this, BootReceiver.class);
		i.setAction("jp.taltetia.belnerio.action.BOOT_SERVICE_ALARM");
		// FLAG_IMMUTABLE is required for PendingIntents created on API 31 and later.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
		boolean canSchedulerExactAlarms = true;
		if (Build.VERSION.SDK_INT >= 31) {
			canSchedulerExactAlarms = alarmManager.canScheduleExactAlarms();
		}
		if (canSchedulerExactAlarms) {
			if (Build.VERSION.SDK_INT >= 23) {
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next_run_at, pi);
			} else {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, next_run_at, pi);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 23) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next_run_at, pi);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, next_run_at, pi);
			}
		}
	}

	/**
	 * フォアグラウンドサービス種別に short service が含まれるときだけ stopForeground(STOP_FOREGROUND_DETACH) を呼ぶ。
	 */
	public final void stopShortService()
	{
		// Below API 29 this does nothing. STOP_FOREGROUND_DETACH takes the service out of the
		// foreground but leaves its notification showing.
		if (Build.VERSION.SDK_INT >= 29)
		{
			int service_type = getForegroundServiceType();
			if ((service_type & ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE) != 0)
			{
				stopForeground(STOP_FOREGROUND_DETACH);
				log().d("stopShortService: Call stopForeground(STOP_FOREGROUND_DETACH)");
			}
			else
			{
				log().w("stopShortService: foregroundServiceType=%d, Don't call stopForeground(STOP_FOREGROUND_DETACH)", service_type);
			}
		}
	}

	@Override
	public final IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service is driven only by start commands.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * @param intent サービス起動の原因となったインテント。　nullの場合もある。
	 * @param flags サービスへの要求をが開始のためのものか、すでに開始されたサービスに対するものかなどのフラグ。
	 * @param startId onStartCommand()の呼び出しを一意に表すID。 stopSelfResult(int)でサービスを終了を申請する時に使用する值。
	 * @return intent が null または気圧センサーがないときは super の戻り値、それ以外は {@link #START_NOT_STICKY}。
	*/
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		log().d("onStartCommand: Action=%s flags=%d startId=%d",
			((intent == null) ? "null" : intent.getAction()),
			flags, startId);
		// Early exits return this superclass value. The normal path returns START_NOT_STICKY, so
		// the system does not restart the service with a null intent after killing it.
		int result = super.onStartCommand(intent, flags, startId);
		// A null intent skips everything, including the foreground start and the rescheduling of
		// the alarm.
		if (intent == null)
		{
			return result;
		}
		log().d("onStartCommand: component=%s",
			intent.getComponent());
		log().d("onStartCommand: BootReceiver=%s",
			(intent.getBooleanExtra(BootReceiver.class.getCanonicalName(), false) ? "true" : "false"));
		boolean force = intent.getBooleanExtra("force", false);
		log().d("onStartCommand: force=%s",
			(force ? "true" : "false"));

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The default is true, so the service measures until PressureCollector records that no
		// sensor was found.
		if (!pref.getBoolean("pressure_sensor_exists",true))
		{
			log().w("onStartCommand: Pressure sensor not exists. BelnerioService exit.");
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
			return result;	// ここで処理を終了する。
		}

		// android Oreo 以降はフォグラウンドサービスで開始するようにする
		if (Build.VERSION.SDK_INT >= 29)
		{
			// A type of 0 from the subclass falls back to the helper's default foreground start.
			int fgs_type = resolveForegroundServiceType();
			log().d("onStartCommand: foregroundServiceType=%d", fgs_type);
			if (fgs_type != 0) {
				if (NotificationHelper.instance == null) {
					NotificationHelper.instance = new NotificationHelper(this);
				}
				NotificationHelper.instance.startForegroundWithType(this, fgs_type);
			} else {
				NotificationHelper.startForegroundDefault(this, this);
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationHelper.startForegroundDefault(this, this);
		}

		// sensor_span_minutes の時間経過しているかチェック。
		int sensor_span_min = pref.getInt("sensor_span_minutes", 15);
		// Example: the default of 15 minutes gives 15 * 60 * 1000 = 900000 ms.
		long sensor_span_ms = sensor_span_min * 60L * 1000;
		// 次回のアラーム時刻を秒単位に揃えるか
		boolean alignToSecond = true;
		long minIntervalMs = 1000L * 15 * 60;	// 15分

		// Unless the app is exempt from battery optimisation, a span under 15 minutes is raised to 15,
		// saved, and second alignment is dropped.
		if (minIntervalMs > sensor_span_ms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager power_manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			if (power_manager != null) {
				if (!PermissionHelper.isIgnoringBatteryOptimizations(power_manager)) {
					// 実行間隔を15分に引き上げて保存する。
					sensor_span_ms = minIntervalMs;
					SharedPreferences.Editor e = pref.edit();
					e.putInt("sensor_span_minutes", (int) (sensor_span_ms / (60L * 1000L)));
					e.apply();
					alignToSecond = false;
				}
			}
		}
		// The default is 0 when the service has never run, so the first start always measures.
		long latest_run_at = pref.getLong("belnerio_latest_run_at", 0);
		long now = System.currentTimeMillis();
		long elapsed_time = now - latest_run_at;
		// The 1000 ms slack lets an alarm that fires up to a second early still count as due.
		// Example: with a span of 900000, an elapsed time of 600000 skips the measurement and
		// re-arms the alarm for 300000 ms, while 899500 passes the 899000 limit and measures. A
		// true force extra bypasses this check.
		if ((elapsed_time < (sensor_span_ms - 1000L)) && !force) {
			// BelnerioService 実行間隔が短いため、気圧計測はスキップし、次回のアラームを再設定する
			long pending_ms = (elapsed_time < sensor_span_ms) ? (sensor_span_ms - elapsed_time) : sensor_span_ms;
			log().i("onStartCommand: The collection process is not executed because the elapsed time is %dms/%dms(%dsec/%dsec). Reset the alarm after %dms(%dsec).",
				elapsed_time, sensor_span_ms,
				elapsed_time / 1000, sensor_span_ms / 1000,
				pending_ms, pending_ms / 1000);
			setupNextExecution(pending_ms);
			if (intent.hasExtra(BootReceiver.class.getCanonicalName())) {
				// BootReceiver から起動されたときは WakeLock を解放する
				WakefulBroadcastReceiver.completeWakefulIntent(intent);
			}
			stopShortService();
		} else {
			// The run time is saved before measuring, so another start within the span is skipped
			// even if this measurement never completes.
			SharedPreferences.Editor e = pref.edit();
			e.putLong("belnerio_latest_run_at", System.currentTimeMillis());
			e.apply();
			//次回起動のアラームを設定
			if (alignToSecond) {
				// 次回の時刻を秒単位に揃える。
				sensor_span_ms = sensor_span_ms - (System.currentTimeMillis() % 1000L);
			}
			// With alignment on, a clock reading that ends in 250 ms shortens 900000 to 899750,
			// which puts the alarm near a whole second.
			setupNextExecution(sensor_span_ms);
			// Barographが未作成の時に設定する。
			if (this.collector == null) {
				this.collector = new PressureCollector(this);
			}
			// 気圧を測定・データを保存
			boolean locationAcquisition = pref.getBoolean("location_acquisition", true);
			LocationHelper locationHelper = collector.locationHelper;
			// Stops any location request left over from an earlier run before the collector is
			// reused.
			locationHelper.cancel();
			// 前回の測定を停止する
			PressureHandler handler = collector.pressureHandler;
			// Removing the old timeout and unregistering the listener keeps an earlier measurement
			// from writing into the fields reset below.
			if (handler != null) {
				Runnable callback = handler.callback;
				if (callback != null) {
					handler.removeCallbacks(callback);
				}
				collector.pressureHandler = null;
			}
			Sensor sensor = collector.pressureSensor;
			SensorManager sensorManager = collector.sensorManager;
			if (sensorManager != null && sensor != null) {
				sensorManager.unregisterListener(collector, sensor);
			}
			// pending, and locationEnabled when location is on, hold saveBelnerioData back until
			// both the reading and the location step finish.
			collector.firstSampleTime = 0L;
			collector.lastLocation = null;
			collector.pressureValue = null;
			collector.serviceCallback = this;
			collector.intent = intent;
			collector.pending = true;
			if (locationAcquisition) {
				collector.locationEnabled = true;
				locationHelper.listener = collector;
				// Without location access, null is delivered at once to the collector, which was
				// set as listener just above.
				if (!locationHelper.canRequestLocation()) {
					locationHelper.deliverLocation(null);
				} else {
					s4.f_2 client = (h5.c_2) locationHelper.client;
					o_2 builder = new o_2();
					builder.e = of.X;
					builder.d = 2414;
					n5.o_2 task = client.e(0, builder.a());
					LocationCompleteListener completeListener = new LocationCompleteListener(locationHelper);
					z4.a_2 executor = n5.j_2.a;
					m_2 listenerEntry = new m_2(executor, completeListener);
					task.b.e(listenerEntry);
					task.l();
					// 位置情報取得のタイムアウトを 2 秒後に設定する
					if (locationHelper.timeoutHandler == null) {
						locationHelper.timeoutHandler = new TimeoutHandler(locationHelper, Looper.myLooper(), 0);
					}
					// The 2 s timeout is re-posted on every run after any pending one is removed.
					// If the handler has no callback, no timeout is posted.
					TimeoutHandler timeoutHandler = locationHelper.timeoutHandler;
					Runnable timeout = timeoutHandler.callback;
					if (timeout != null) {
						timeoutHandler.removeCallbacks(timeout);
						timeoutHandler.postDelayed(timeout, 2000L);
					}
				}
			} else {
				collector.locationEnabled = false;
			}
			long waitMs;
			// With a sensor, the handler callback is posted after 5000 ms to allow time for a
			// reading. Without one, it is posted after 100 ms so the run ends quickly.
			if (sensorManager != null && sensor != null) {
				sensorManager.registerListener(collector, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				waitMs = 5000L;
			} else {
				Timber.w("requestSingleUpdate: SensorManager.registerListener is NG, SensorManager or SensorPressure is null.");
				waitMs = 100L;
			}
			if (collector.pressureHandler == null) {
				collector.pressureHandler = new PressureHandler(collector, Looper.myLooper());
			}
			PressureHandler pressureHandler = collector.pressureHandler;
			pressureHandler.interval = waitMs;
			// Clearing this means the handler holds only early readings from this run.
			pressureHandler.pendingValue = null;
			Runnable pressureCallback = pressureHandler.callback;
			if (pressureCallback != null) {
				pressureHandler.removeCallbacks(pressureCallback);
				pressureHandler.postDelayed(pressureCallback, waitMs);
			}
		}

		// 初回起動時はすぐに次回起動を呼び出す。
		if (!pref.getBoolean("belnerio_service_first_booted", false))
		{
			// The flag is written after the forced broadcast, so the broadcast goes out only once:
			// on the first start that has a non-null intent and a sensor.
			Intent i = new Intent(this, BootReceiver.class);
			i.setAction("jp.taltetia.belnerio.action.BOOT_SERVICE_ALARM");
			i.putExtra("force", true); // 保存間隔に達してなくても強制的に測定・保存を行う。
			sendBroadcast(i);
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("belnerio_service_first_booted", true);
			e.apply();
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Returns the foreground service type bits to use on API 29 and later; 0 selects the default
	 * foreground start.
	 */
	public abstract int resolveForegroundServiceType();
}
