/*
 * One listener object serves two callers through a shared target. The chart's selection callback
 * only logs the picked entry. The consent callback casts target to AdManager and asks it to load
 * its banner.
 */
package app.ui;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.ads.consent.ConsentInfoUpdateListener;

import ads.AdManager;
import timber.log.Timber;
import y2.f_2;

/**
 * With the graph fragment: the chart's value-selected listener (the marker shows the value; the
 * selection is logged). With the ad manager: the consent-update listener, which then loads the
 * banner.
 */
public final class ChartAndConsentListener implements OnChartValueSelectedListener, ConsentInfoUpdateListener {
    public final Object target;

    public ChartAndConsentListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onValueSelected(f_2 entry) {
        // Formats x and C with %f; nothing on the chart or the target is touched.
        Timber.d("onValueSelected: x=%f y=%f", entry.x, entry.C);
    }

    @Override
    public final void onConsentInfoUpdated() {
        ((AdManager) target).loadBanner();
    }
}
