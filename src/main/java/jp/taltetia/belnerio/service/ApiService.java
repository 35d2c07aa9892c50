/*
 * IntentService that handles four actions: device register, user register, login and logout.
 * onCreate initialises IdentityHelper and the Lambda client before any intent arrives. Each intent
 * first takes an optional ResultReceiver. It then validates its inputs and submits an ApiTask or
 * LoginTask to a cached thread pool. Inputs that are missing, or a device that is already
 * registered, end early with RESULT_OK and a null bundle. Identity lookup failures are reported
 * through ApiTask.sendResult.
 */
package jp.taltetia.belnerio.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;

import util.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.taltetia.belnerio.aws.lambda.LambdaBelnerio;
import jp.taltetia.belnerio.aws.lambda.device.DeviceRequest;
import jp.taltetia.belnerio.aws.lambda.user.UserRequest;

import login.LoginTask;

import identity.IdentityHelper;

import tasks.ApiTask;

public class ApiService extends IntentService {

	/**
	 * デフォルトの実行結果
	 */
	public static final int DEFAULT_RESULT = Activity.RESULT_CANCELED;

	/**
	 * AWS Lambdaクライアント
	 */
	public LambdaBelnerio lambdaClient;

	/**
	 * This field is shared by all intents and replaced on each one. A task submitted for an
	 * earlier intent could see a later intent's receiver.
	 */
	public ResultReceiver resultReceiver;

	/**
	 * Work is moved off the IntentService worker, so onHandleIntent returns before the submitted
	 * task finishes.
	 */
	public final ExecutorService executor;

	public ApiService() {
		super("ApiService");
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * This does nothing when the intent carried no receiver.
	 */
	public final void sendResult(final int resultCode, final Bundle bundle) {
		if (resultReceiver == null) {
			return;
		}
		resultReceiver.send(resultCode, bundle);
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		IdentityHelper.init(this);
		// The credentials provider must exist before this point, which is why IdentityHelper.init
		// comes first.
		lambdaClient = new LambdaBelnerio(this, Regions.AP_NORTHEAST_1, IdentityHelper.credentialsProvider);
	}

	@Override
	public final void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}
		// The field is cleared here so an intent without a receiver does not reuse the previous
		// one.
		resultReceiver = null;
		if (intent.hasExtra("ResultReceiver")) {
			// 実行結果を受け取るレシーバー
			resultReceiver = intent.getParcelableExtra("ResultReceiver");
		}

		final String action = intent.getAction();
		final SharedPreferences sp;
		if ("jp.taltetia.belnerio.action.DEVICE_REGISTER".equals(action)) {
			// Lambdaにデバイス登録

			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// 共有設定が無い場合は処理を行わない
			if (sp == null) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}

			String identityId;
			try {
				identityId = IdentityHelper.credentialsProvider.getIdentityId();
			} catch (final AmazonClientException ex) {
				ex.printStackTrace();
				AppHelper.logException(ex);
				// The failure is reported under the key device_code with the exception's message
				// instead of a bundle.
				ApiTask.sendResult(this, "device_code", null, ex.getMessage());
				return;
			}
			final String deviceCode = sp.getString("device_code", null);
			// デバイスコードが未登録の場合
			if (TextUtils.isEmpty(deviceCode)) {
				final String manufacturer = Build.MANUFACTURER;
				final String model = Build.MODEL;

				// For example, manufacturer "Acme" and model "X1" give "Acme X1".
				final String deviceName = manufacturer + ' ' + model;

				// サーバ登録するデバイス情報
				final DeviceRequest device = new DeviceRequest();
				device.setMode("register");
				device.setDevice("android");
				device.setCognito_identity_id(identityId);
				device.setAndroidData(deviceName, model, Build.VERSION.SDK_INT);

				// The ApiTask receives the preferences so that the result can be written back
				// there.
				executor.submit(new ApiTask(this, device, sp, 3));
			} else {
				// 既にデバイス登録済みの場合
				sendResult(Activity.RESULT_OK, null);
			}
		} else if ("jp.taltetia.belnerio.action.USER_REGISTER".equals(action)) {
			// ユーザー登録
			final String email = intent.getStringExtra("email");
			final String password = intent.getStringExtra("password");
			// メールアドレスかパスワードが入力されていない場合は処理を行わない
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}
			// Registration does not check preferences, unlike the other three actions.
			executor.submit(new ApiTask(this, email, password, 2));
		} else if ("jp.taltetia.belnerio.action.USER_LOGIN".equals(action)) {
			// ログイン
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// 共有設定が無い場合、デバイスが未登録の場合は処理を行わない
			if (sp == null || TextUtils.isEmpty(sp.getString("device_code", null))) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}
			final String email = intent.getStringExtra("email");
			final String password = intent.getStringExtra("password");
			// メールアドレスかパスワードが入力されていない場合は処理を行わない
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}
			executor.submit(new LoginTask(this, email, password, sp, 1));
		} else if ("jp.taltetia.belnerio.action.USER_LOGOUT".equals(action)) {
			// ログアウト
			// デバイスデータ取得
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// 共有設定が無い場合は処理を行わない
			if (sp == null) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}
			// The stored email acts as the user id for logout.
			final String userId = sp.getString("email", null);
			final String deviceCode = sp.getString("device_code", null);
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceCode)) {
				sendResult(Activity.RESULT_OK, null);
				return;
			}

			final String identityId;
			final String newIdentityId;
			try {
				identityId = IdentityHelper.credentialsProvider.getIdentityId();
			} catch (final AmazonClientException e) {
				e.printStackTrace();
				AppHelper.logException(e);
				ApiTask.sendResult(this, "email", null, e.getMessage());
				return;
			}

			// clear drops the cached identity so that the next getIdentityId obtains a new one.
			// Both the old and new ids are sent, so the old one must be read before this line.
			IdentityHelper.credentialsProvider.clear();
			try {
				newIdentityId = IdentityHelper.credentialsProvider.getIdentityId();
			} catch (final AmazonClientException e) {
				e.printStackTrace();
				AppHelper.logException(e);
				ApiTask.sendResult(this, "email", null, e.getMessage());
				return;
			}

			// サーバ登録するユーザー情報
			final UserRequest user = new UserRequest();
			user.setMode("logout");
			user.setCognito_identity_id(identityId);
			user.setNew_cognito_identity_id(newIdentityId);
			user.setEmail(userId);
			user.setDevice_code(deviceCode);
			// A failure of either identity lookup returns before this point, so the request is
			// only sent with both ids.
			executor.submit(new ApiTask(this, user, sp, 4));

		}
	}

}
