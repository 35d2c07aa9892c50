package jp.taltetia.belnerio.service;

import belnerio.BelnerioService;

/**
 * 位置情報使用OFF時にバックグラウンドで位置情報を取得するサービス
 */
public class BelnerioNoLocService extends BelnerioService {
	@Override
	public final int resolveForegroundServiceType() {
		// This is the same as BelnerioService's value without the bit 8 (2056 = 2048 | 8).
		return 2048;
	}
}
