/*
 * Boot-time receiver that builds a start Bundle and hands it to ErrorLogger.start.
 */
package jp.taltetia.belnerio.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import util.ErrorLogger;

/**
 * 起動時処理レシーバー
 */
public class BootReceiver extends WakefulBroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = null;
		// アクションのチェック
		if (intent != null) {
			action = intent.getAction();
		}

		final Bundle bundle = new Bundle();
		// The receiver's canonical class name is used as a key to mark the bundle as coming from
		// this receiver.
		bundle.putBoolean(this.getClass().getCanonicalName(), true);
		bundle.putLong("start", System.currentTimeMillis());
		if (intent == null) {
			// A null intent gives force=false, the same default used when the extra is absent.
			bundle.putBoolean("force", false);
		}
		else {
			bundle.putBoolean("force", intent.getBooleanExtra("force", false));
		}
		ErrorLogger.start(context, bundle);
	}
}
