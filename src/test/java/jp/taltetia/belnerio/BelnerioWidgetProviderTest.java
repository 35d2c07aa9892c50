/*
 * Places a widget over four stored readings and checks its texts, graph size and click target. It
 * then rotates the widget to landscape and checks that the graph is redrawn at the new size.
 * Readings are stored in Pa and shown in hPa, so 100725 appears as 1007.25. The helpers from
 * MainActivityTest supply the application and the rows.
 */
package jp.taltetia.belnerio;

import static jp.taltetia.belnerio.MainActivityTest.HOUR;
import static jp.taltetia.belnerio.MainActivityTest.app;
import static jp.taltetia.belnerio.MainActivityTest.insert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BelnerioWidgetProviderTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The graph's drawable must be a BitmapDrawable, and the test compares the size of its bitmap,
     * not of the view.
     */
    static String graphSize(View v) {
        ImageView graph = v.findViewById(R.id.imageViewGraph);
        android.graphics.Bitmap bmp = ((BitmapDrawable) graph.getDrawable()).getBitmap();
        return bmp.getWidth() + "x" + bmp.getHeight();
    }

    @Test
    public void updateShowsStoredRowsAndRedrawsOnRotation() {
        // Static across tests in one JVM; a new application starts without them.
        BelnerioWidgetProvider.graphBitmap = null;
        BelnerioWidgetProvider.configReceiver = null;
        long now = System.currentTimeMillis();
        // The 30-hour-old reading, 900.00 hPa, lies outside the 6-hour window and would otherwise
        // be the minimum. Inside the window the lowest reading is 100100 Pa, or 1001.00 hPa, and
        // the highest is 101500 Pa, or 1015.00 hPa.
        insert(now - 30 * HOUR, 90000);
        insert(now - 5 * HOUR, 100100);
        insert(now - 3 * HOUR, 101500);
        insert(now - 60000L, 100725);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("widget_graph_hours", 6).apply();

        AppWidgetManager am = AppWidgetManager.getInstance(app());
        // Creating the widget runs the provider's update, which reads the rows above, so the
        // 6-hour setting must be stored before this.
        int id = shadowOf(am).createWidget(BelnerioWidgetProvider.class, R.layout.belnerio_widget);
        View v = shadowOf(am).getViewFor(id);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now - 60000L);
        // The time shown is the newest reading's, in 24-hour HH:mm in the local zone.
        assertEquals(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)), text(v, R.id.textViewTime));
        assertEquals(String.format("%.2f", 1007.25f), text(v, R.id.textViewhPa));
        // MIN and MAX over the last 6 hours; the trend over a day.
        assertEquals(String.format("MIN %.2f", 1001.00f), text(v, R.id.textViewMinhPa));
        assertEquals(String.format("MAX %.2f", 1015.00f), text(v, R.id.textViewMaxhPa));
        TextView trend = v.findViewById(R.id.textViewTrend);
        assertEquals("↑", trend.getText().toString());
        assertEquals(app().getColor(R.color.colorWidgetTrendIncreasing), trend.getCurrentTextColor());
        // 40 dp by default, less the 10 dp margin, at density 1.
        assertEquals("30x30", graphSize(v));

        v.findViewById(R.id.imageViewGraph).performClick();
        // The click is delivered through the main looper, so the looper must go idle before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Turned to landscape, the widget is redrawn at its landscape size (max width, min height).
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        am.updateAppWidgetOptions(id, options);
        RuntimeEnvironment.setQualifiers("+land");
        app().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Landscape uses the 300 dp max width and the 110 dp min height, each less the 10 dp
        // margin, which gives 290x100.
        assertEquals("290x100", graphSize(shadowOf(am).getViewFor(id)));
    }
}
