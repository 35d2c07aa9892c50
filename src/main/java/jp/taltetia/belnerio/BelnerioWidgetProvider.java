/*
 * Redraws home-screen widgets as a pressure graph with the current reading, time, trend arrow and
 * min/max labels. onUpdate turns the widget size into pixels, loads slot readings from the
 * database helper for the configured hour span, scales each valid pressure into a line list and
 * draws it into a bitmap that a static field keeps for later updates. The same views go to every
 * widget id. A configuration receiver is registered once on the application context here and
 * unregistered in onDisabled.
 */
package jp.taltetia.belnerio;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.ui.OrientationReceiver;


import util.AppHelper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import model.BarometerReading;

public class BelnerioWidgetProvider extends AppWidgetProvider {
    /**
     * Reused by later updates while the pixel size stays the same; replaced only when a new bitmap
     * is created.
     */
    public static Bitmap graphBitmap = null;
    /**
     * Non-null means the receiver is registered, which onDisabled checks before unregistering.
     */
    public static OrientationReceiver configReceiver = null;

    @Override
    public final void onUpdate(final Context context, AppWidgetManager am, int[] appWidgetIds) {
        AppHelper.logEvent(context, "widget_update");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.belnerio_widget);
        // H/V逆の変更に対応したDpの修正
        final Bundle options = am.getAppWidgetOptions(appWidgetIds[0]);
        // Landscape uses max width with min height, portrait min width with max height; each falls
        // back to 40dp if absent.
        final int wDp = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 40)
                : options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 40);
        final int hDp = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40)
                : options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 40);
        // Dp -> Px 変換
        final float dimenScale = context.getResources().getDisplayMetrics().density;
        // Ten dp are removed, then +0.5f rounds to nearest: 110dp at density 2.0 gives 200px.
        int wPx = (int)((wDp - 10/*Margin*/) * dimenScale + 0.5f);
        int hPx = (int)((hDp - 10/*Margin*/) * dimenScale + 0.5f);
        if (wPx <= 0)
            AppHelper.logError(new Throwable("widthPx <= 0 alert (Dp[" + wDp + "," + hDp + "] Px[" + wPx + "," + hPx + "] Density[" + dimenScale + "])"));
        // Clamped so createBitmap never receives a zero or negative size.
        if (wPx <= 0) wPx = 1;
        if (hPx <= 0) hPx = 1;

        // 時間の取得
        final int hour = PreferenceManager.getDefaultSharedPreferences(context).getInt("widget_graph_hours", 12);

        // Barographデータを取得
        BelnerioDbHelper belnerio = new BelnerioDbHelper(context, 1);
        // Start time is now minus the hour setting; the default 12 gives 43,200,000 ms back.
        ReadingList data = belnerio.getSlotReadings(wPx, System.currentTimeMillis() - (hour * 60 * 60 * 1000));

        // データをもとにグラフを描画
        Bitmap bmp = graphBitmap;
        boolean bmpCreated = false;
        // The lowest pressure sits at the canvas bottom, hence the swapped names; with lowest
        // 100000 and highest 100400 Pa, max is 99950, min 100450 and range 500.
        final int graphDrawMaxPa = data.getPressure(data.lowestIndex, 101325)/*最小(Y方向最大)*/ - 50;                // 50Paマージン追加
        final int graphDrawMinPa = data.getPressure(data.highestIndex, 101325)/*最大(Y方向最小)*/ + 50;                // 50Paマージン追加
        final int graphDrawRangePa = Math.max(graphDrawMinPa - graphDrawMaxPa, 2/*1ドットは実線を描画できないので最低2*/);
        // ※座標方向の注意: CanvasのY軸は下向きのため、上下が逆転する点に注意
        final List dataList = data.readings;
        final int max = dataList.size();
        // Each valid point after the first writes four floats, ending one segment and starting the
        // next, so the last start pair goes unused; with 3 valid points, idx ends at 10 and 8
        // floats (2 segments) are drawn.
        final float[] lines = new float[max * 4 - 2/*最後の重複点は不要なので削除*/];
        int idx = 2;

        // カーブ1
        {
            // The first point takes the first non-null reading, or the vertical middle if none
            // exists.
            int pa, paStart = graphDrawRangePa / 2 + graphDrawMaxPa;     // 初期値は適当にセンター位置
            for (BarometerReading wk : (List<BarometerReading>) dataList) {
                if (wk != null) {
                    pa = wk.pressure;
                    paStart = pa;
                    break;  // 初期値は有効なデータから設定
                }
            }
            // Integer scaling: with hPx 100, max 99950 and range 500, 100200 Pa maps to y 50,
            // 99950 to 100 and 100450 to 0.
            lines[0] = 0; lines[1] = hPx - (paStart - graphDrawMaxPa) * hPx / graphDrawRangePa;  // Lines[0,1]を設定
            for (int i = 1; i < max;) {
                // A zero, the default passed here, counts as no reading; the slot adds no point,
                // so the line runs straight to the next valid one.
                if(0 != (pa = data.getPressure(i, 0))) {
                    // 今回の点を、前の線分の終点と次の線分の始点として設定
                    lines[idx] = lines[idx + 2] = i;
                    lines[idx + 1] = lines[idx + 3] = hPx - (pa - graphDrawMaxPa) * hPx / graphDrawRangePa;
                    idx += 4;
                }
                ++i;
            }
        }
        // bitmap生成のための前処理
        if (null != bmp) {  // 再生成が必要か調べる
            // A size change recycles the old bitmap so a new one is made below.
            if (wPx != bmp.getWidth() || hPx != bmp.getHeight()) {
                // 再生成必要
                bmp.recycle();
                bmp = null;
            }
        }
        // bitmap生成（write）
        if (null == bmp) {
            bmpCreated = true;
            bmp = Bitmap.createBitmap(wPx, hPx, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bmp);
        // Clears the previous graph, since the bitmap is reused.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 透過色描画
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(2);
        paint.setStrokeWidth(2);
        paint.setColor(ContextCompat.getColor(context, R.color.colorWidgetGraphLine));
        canvas.drawLines(lines, 0, idx - 2, paint);    // グラフデータ
        canvas.setBitmap(null); // Set empty bitmap to canvas
        // bitmap生成終了（すべて初期化終了）
        if (bmpCreated)
            graphBitmap = bmp;

        views.setImageViewBitmap(R.id.imageViewGraph, bmp);

        // テンデンシーグラフの描画
        final int trend = belnerio.getTrend(1440);
        final BarometerReading now = belnerio.getRecentReading(0);
        int trendColor = ContextCompat.getColor(context, R.color.colorWidgetTrendNone);
        String trendMark = "－";
        if (2 == trend) {
            trendMark = "↑";
            trendColor = ContextCompat.getColor(context, R.color.colorWidgetTrendIncreasing);
        } else if (1 == trend) {
            trendMark = "↓";
            trendColor = ContextCompat.getColor(context, R.color.colorWidgetTrendDecreasing);
        }
        views.setTextColor(R.id.textViewTrend, trendColor);
        views.setTextViewText(R.id.textViewTrend, trendMark);
        // MIN/MAX表示
        views.setTextViewText(R.id.textViewMinhPa, String.format("MIN %.2f", data.getPressure(data.lowestIndex, 101325) / 100f));
        views.setTextViewText(R.id.textViewMaxhPa, String.format("MAX %.2f", data.getPressure(data.highestIndex, 101325) / 100f));
        // 観測時間
        String nowPrssm = "";
        // Without a recent reading the time shows dashes and the pressure text stays empty.
        if (null != now) {
            final Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTimeInMillis(now.time);
            views.setTextViewText(R.id.textViewTime, String.format("%02d:%02d",
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE)));
            // 現在気圧表示
            nowPrssm = String.format("%.2f", now.pressure / 100f);
        } else {
            views.setTextViewText(R.id.textViewTime, "--:--");
        }
        views.setTextViewText(R.id.textViewhPa, nowPrssm);
        // MainActivityを起動する
        views.setOnClickPendingIntent(R.id.imageViewGraph, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0x04000000/*PendingIntent.FLAG_IMMUTABLE*/));

        am.updateAppWidget(appWidgetIds, views);

        // H/V逆の強制変更
        if (null == configReceiver) {
            // The application context keeps the receiver registered beyond this call; it starts
            // with the current orientation.
            final Context app = context.getApplicationContext();
            configReceiver = new OrientationReceiver(app.getResources().getConfiguration().orientation);
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            app.registerReceiver(configReceiver, filter);
        }
    }

    @Override
    public final void onEnabled(Context context) {
        AppHelper.logEvent(context, "widget_enabled");
    }

    @Override
    public final void onDisabled(Context context) {
        AppHelper.logEvent(context, "widget_disabled");
        // H/V逆の対応を解除
        if (null != configReceiver) {
            final Context app = context.getApplicationContext();
            // Runs when the last widget is removed; clearing the field lets a later onUpdate
            // register again.
            app.unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }
}
