package jp.taltetia.belnerio.service;

/**
 * バックグランドで位置情報を取得するサービス
 */
public class BelnerioService extends belnerio.BelnerioService {

	@Override
	public final int resolveForegroundServiceType() {
		// 2056 is 2048 | 8. It adds bit 8 to the value used by BelnerioNoLocService.
		return 2056;
	}
}
