// Stand-in for MPAndroidChart's LineChart (not served here): a plain view that draws nothing and
// handles no touches. It keeps its data, axes and settings, works out the x range and each y
// axis's range when told the data changed (e()), and runs move-view jobs, which record the x
// they move to.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import g3.h_2;
import x2.o_2;
import x2.p_2;
import x2.r_2;
import y2.d_2;
import y2.g_2;
import y2.i_2;

public class LineChart extends View {
    /** The highlight: entry (D), its set (e0), whether one is set (d0); P.D the last touched. */
    public y2.f_2 D;
    public i_2 e0;
    public boolean d0;
    public final ChartTouchListener P = new ChartTouchListener();
    public final h_2 U = new h_2();
    /** Left and right y axes. */
    public final r_2 A0 = new r_2();
    public final r_2 B0 = new r_2();
    /** Left edge of the view as the last move-view job left it. */
    public float lowestVisibleX;

    private final o_2 xAxis = new o_2();
    private final Description description = new Description();
    private final g3.f_2 leftTransformer = new g3.f_2();
    private final g3.f_2 rightTransformer = new g3.f_2();
    private g_2 data;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private float xChartMin;
    private float xChartMax;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public o_2 getXAxis() {
        return xAxis;
    }

    public r_2 getAxisLeft() {
        return A0;
    }

    public r_2 getAxisRight() {
        return B0;
    }

    public void setData(g_2 data) {
        this.data = data;
    }

    public g_2 getData() {
        return data;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Data changed: takes the data's x range and works out each y axis's range (x). */
    public void e() {
        if (data.c >= data.d) {
            xChartMin = data.d;
            xChartMax = data.c;
        } else {
            xChartMin = 0f;
            xChartMax = 0f;
        }
        takeRange(A0, p_2.LEFT);
        takeRange(B0, p_2.RIGHT);
    }

    private void takeRange(r_2 axis, p_2 dependency) {
        float min = data.i(dependency);
        float max = data.j(dependency);
        float span = max >= min ? max - min : 0f;
        axis.x = span + span * (axis.A + axis.B) / 100f;
    }

    public float getXChartMax() {
        return xChartMax;
    }

    /** The x span in view: the data's, at most the visible maximum. */
    public float getVisibleXRange() {
        // Uses the data's x span, capped by the visible maximum, because nothing zooms here;
        // MPAndroidChart reads the span actually on screen from its viewport.
        return Math.min(visibleXRangeMaximum, xChartMax - xChartMin);
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** No effect: the view is never zoomed in. */
    public void setVisibleXRangeMinimum(float range) {
    }

    /** The transformer of that y axis. */
    public g3.f_2 g(p_2 dependency) {
        return dependency == p_2.LEFT ? leftTransformer : rightTransformer;
    }

    /** Runs a job (a d3.a_2 move-view job) at once. */
    public void a(Runnable job) {
        job.run();
    }

    /**
     * Highlights the entry of set dataSetIndex closest to x, as a tap would: the marker and the
     * listener get it.
     */
    public void highlightValue(float x, int dataSetIndex) {
        i_2 set = data.d(dataSetIndex);
        int index = set.g(x, Float.NaN, d_2.CLOSEST);
        if (index == -1) {
            return;
        }
        D = set.e(index);
        e0 = set;
        d0 = true;
        P.D = D;
        // The marker is refreshed at once because nothing is drawn; MPAndroidChart refreshes the
        // marker while it draws the highlight.
        marker.refreshContent(D);
        listener.onValueSelected(D);
    }

    /**
     * This setter and the ones below ignore their argument; in MPAndroidChart each one changes a
     * chart setting such as touch, drag, scaling or pinch zoom.
     */
    public void setHardwareAccelerationEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }
}
