/*
 * Collects one pressure reading per service run, and a location when enabled, then writes them to
 * the database. It accepts the first sensor reading that arrives at least minIntervalMs after the
 * first sample, while location results arrive through onLocationResult. Each path clears its own
 * flag (pending or locationEnabled) and calls saveBelnerioData, which acts only once both flags
 * are clear. Saving inserts the row, prunes old rows, refreshes the screen, widget and
 * notification, may schedule the upload job, then releases the wake lock when the run came from
 * BootReceiver and leaves the short foreground service.
 */
package belnerio;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.taltetia.belnerio.BelnerioDbHelper;

import helper.CollectorListener;
import helper.LocationHelper;
import notification.NotificationHelper;

import java.util.Calendar;

import jp.taltetia.belnerio.receiver.BootReceiver;
import jp.taltetia.belnerio.service.BelnerioJobService;

import util.ErrorLogger;

public final class PressureCollector implements CollectorListener, SensorEventListener
{
	public final Context context;
	public final SensorManager sensorManager;
	public final LocationHelper locationHelper;
	/**
	 * Readings that arrive within this many milliseconds (500) of the first sample are held back
	 * rather than accepted.
	 */
	public final int minIntervalMs;
	public ServiceCallback serviceCallback;
	public Sensor pressureSensor;
	public PressureHandler pressureHandler;
	// 位置情報有効
	public boolean locationEnabled;
	public Location lastLocation;
	// 最初に気圧を取得した時刻。
	public long firstSampleTime;
	/**
	 * Sensor hectopascals times 100, which is pascals; null until a reading is accepted.
	 */
	public Integer pressureValue;
	public Intent intent;
	// 気圧の取得待ち
	public boolean pending;

	public PressureCollector(Context context)
	{
		this.lastLocation = null;
		this.locationEnabled = false;
		this.firstSampleTime = 0;
		this.pressureValue = null;
		this.pending = false;
		this.context = context;
		this.locationHelper = new LocationHelper(context);
		this.minIntervalMs = 500;
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
		{
			// When sensors are marked disabled, pressureSensor stays null and the service falls
			// back to the 100 ms no-sensor wait.
			if (!ErrorLogger.isSensorDisabled())
			{
				pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			}
		}
	}

	/**
	 * Does nothing while either flag is set or when serviceCallback is null. serviceCallback is
	 * cast to BelnerioService, so it must be one.
	 */
	public final void saveBelnerioData()
	{
		if (!locationEnabled && !pending)
		{
			if (serviceCallback != null)
			{
				Integer _pressureValue = pressureValue;
				Location _lastLocation = lastLocation;
				Intent _intent = intent;
				BelnerioService service = ((BelnerioService)serviceCallback);
				// A null or non-positive pressure is not stored; it leads instead to the sensor
				// check in the else branch.
				if (_pressureValue != null && 0 < _pressureValue)
				{
					Double latitude = null;
					Double longitude = null;
					if (_lastLocation != null)
					{
						latitude = _lastLocation.getLatitude();
						longitude = _lastLocation.getLongitude();
						service.log().d("onBelnerioDataCollected: location %s %.6f,%.6f,%.6f",
							_lastLocation.getProvider(), _lastLocation.getLatitude(), _lastLocation.getLongitude(), _lastLocation.getAltitude());
					} else {
						service.log().d("onBelnerioDataCollected: location is null");
					}

					BelnerioDbHelper helper = new BelnerioDbHelper(service, 1);
					SQLiteDatabase db = helper.getWritableDatabase();

					ContentValues cv = new ContentValues();
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service);
					int sensor_calibration_pa = pref.getInt("sensor_calibration_pa", 0);
					// センサー値に補正値を加えて保存する。
					int msl = _pressureValue + sensor_calibration_pa;
					cv.put("at_ms", System.currentTimeMillis());
					cv.put("pa", msl);
					cv.put("lat", latitude);
					cv.put("lng", longitude);

					db.insert("belnerio", null, cv);

					// 保存期間を過ぎたデータをDBから消去
					int db_keep_month = pref.getInt("db_keep_month", 60);
					// Example: with the default of 60, rows older than 60 months before now are
					// deleted.
					Calendar c = Calendar.getInstance();
					c.add(Calendar.MONTH, db_keep_month * -1);
					long reserve_ms = c.getTimeInMillis();
					String where = "at_ms<?";
					String[] whereArg = {"" + reserve_ms};
					int deleteRowCount = db.delete("belnerio", where, whereArg);
					service.log().d("onBelnerioDataCollected: Deleted row %s", deleteRowCount);
					db.close();

					// メイン画面を更新
					Intent intent = new Intent("BELNERIO_REFRESH");
					intent.putExtra("pa", msl);
					intent.putExtra("at", System.currentTimeMillis());
					LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

					service.log().d("notifyUpdateWidget");
					ErrorLogger.notifyUpdateWidget(service);

					// フォアグラウンドサービスの通知を更新。
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						if (NotificationHelper.instance == null)
						{
							NotificationHelper.instance = new NotificationHelper(service);
						}
						NotificationHelper instance = NotificationHelper.instance;
						instance.notificationManager().notify(NotificationHelper.NOTIFICATION_ID, instance.buildNotification());
					}

					// The unsent-row threshold is the number of records per 15 minutes, rounded
					// up, with a minimum of 1. Example: a 5 minute span gives 900000 / 300000 = 3;
					// a 4 minute span gives 3 with remainder 180000, so 4; a span of 15 minutes or
					// more gives 1.
					long sensor_span_ms = pref.getInt("sensor_span_minutes", 15) * 60L * 1000L;
					// 15分あたりの記録数
					long max_span_ms = 900000L;
					int send_term_count = 1;
					if (max_span_ms > sensor_span_ms)
					{
						send_term_count = (int)(max_span_ms / sensor_span_ms);
						if ((max_span_ms % sensor_span_ms) > 0)
						{
							++send_term_count;
						}
					}
					// データが閾値まで貯まった場合はデータを送信するジョブを設定
					if (send_term_count <= helper.countUnsent())
					{
						if (service.alarmManager == null)
						{
							service.alarmManager = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
						}
						if (service.alarmManager == null)
						{
							service.log().e("setupBelnerioRegisterAlarm: AlarmManager is null");
						}
						else
						{
							// server_send defaults to true.
							if (PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getBoolean("server_send", true))
							{
								BelnerioJobService.schedule(service);
							}
							else
							{
								service.log().i("setupBelnerioRegisterAlarm: Server send=false");
							}
						}
					}
				}
				else
				{
					// A failed reading marks the sensor as missing only when there is no default
					// pressure sensor or sensors are disabled. The next onStartCommand then exits
					// early.
					boolean noPressureSensor = true;
					SensorManager sensorManager = (SensorManager)service.getSystemService(Context.SENSOR_SERVICE);
					Sensor pressureSensor = null;
					if (sensorManager != null)
					{
						pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
					}
					if (pressureSensor != null)
					{
						if (!ErrorLogger.isSensorDisabled())
						{
							noPressureSensor = false;
						}
					}
					if (noPressureSensor)
					{
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
						SharedPreferences.Editor e = pref.edit();
						e.putBoolean("pressure_sensor_exists", false);
						e.apply();
					}
				}
				if (_intent != null && _intent.hasExtra(BootReceiver.class.getCanonicalName()))
				{
					// BootReceiver から起動されたときは WakeLock を解放する
					WakefulBroadcastReceiver.completeWakefulIntent(_intent);
				}
				// Reached on both the saved and the unsaved path, so the service leaves the
				// foreground after every completed run.
				service.stopShortService();
			}
			System.currentTimeMillis();
		}
	}

	@Override
	public final void onLocationResult(Location location)
	{
		// Ends the location step with what came: null without location access or after the 2 s
		// timeout.
		lastLocation = location;
		locationEnabled = false;
		// The row is saved here only if the pressure reading has already cleared pending.
		saveBelnerioData();
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		// TYPE_PRESSURE
		long currentMs = System.currentTimeMillis();
		// A value of 0 marks the start of a new sampling window; it is reset after a reading is
		// accepted and by the service at each run.
		if (0 == firstSampleTime)
		{
			firstSampleTime = currentMs;
		}
		// Example: 1013.25 hPa becomes 101325.
		Integer pressure = (int)(event.values[0] * 100);	// 取得値を使いやすい形に変形する。
		long discardMs = firstSampleTime + minIntervalMs;
		// Readings inside the 500 ms window are only kept in the handler as pendingValue.
		if (discardMs > currentMs)
		{
			pressureHandler.pendingValue = pressure;
		}
		else
		{
			// The first reading at or after the window is accepted. The timeout and the listener
			// are stopped so no further events arrive for this run.
			pressureValue = pressure;
			// 有効値が取得できたのでタイマーとセンサーを停止する。
			if (pressureHandler != null)
			{
				Runnable callback = pressureHandler.callback;
				if (callback != null)
				{
					pressureHandler.removeCallbacks(callback);
				}
				pressureHandler = null;
			}
			if (sensorManager != null && pressureSensor != null)
			{
				sensorManager.unregisterListener(this, pressureSensor);
			}
			firstSampleTime = 0;
			pending = false;
			saveBelnerioData();
		}
	}
}
