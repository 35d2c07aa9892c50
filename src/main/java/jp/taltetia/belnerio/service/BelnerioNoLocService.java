/*
 * Background location service variant whose foreground service type is only the short-service
 * type, without the location type.
 */
package jp.taltetia.belnerio.service;

import android.content.pm.ServiceInfo;

import belnerio.BelnerioService;

/**
 * 位置情報使用OFF時にバックグラウンドで位置情報を取得するサービス
 */
public class BelnerioNoLocService extends BelnerioService {
	@Override
	public final int resolveForegroundServiceType() {
		return ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE;
	}
}
