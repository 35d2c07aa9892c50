/*
 * Background location service variant that runs in the foreground with both the short-service and
 * location service types.
 */
package jp.taltetia.belnerio.service;

import android.content.pm.ServiceInfo;

/**
 * バックグランドで位置情報を取得するサービス
 */
public class BelnerioService extends belnerio.BelnerioService {

	@Override
	public final int resolveForegroundServiceType() {
		return ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE | ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
	}
}
