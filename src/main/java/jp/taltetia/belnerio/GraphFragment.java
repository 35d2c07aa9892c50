/*
 * Shows a line chart of stored barometer readings, with the latest pressure, its time, the 24-hour
 * low and high, a trend icon, a location switch, an exact-alarm warning and an ad banner.
 * onCreateView builds the chart with three series, then calls updateChart, which reloads readings
 * from BelnerioDbHelper into the series and refreshes the text views and trend icon. onResume
 * registers a local broadcast receiver for refresh actions, refreshes the chart and re-syncs the
 * switch, and onPause unregisters it. The graph span in graphHours is read from preferences and is
 * shared by the axis setup and updateChart.
 */
package jp.taltetia.belnerio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdView;


import app.core.RefreshReceiver;
import app.core.TaskRunnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.ChartAndConsentListener;
import app.ui.GraphCheckedListener;
import app.ui.GraphHoursListener;
import app.ui.PermissionDialogClickListener;
import app.ui.SwitchRestoreCancelListener;

import x2.o_2;
import x2.p_2;
import x2.r_2;

import ads.AdManager;
import model.BarometerReading;
import util.AppHelper;
import chart.AxisRangeHolder;
import chart.TimeAxisFormatter;

/**
 * Screen showing the belnerio chart, the latest reading, the 24-hour low and high, a trend icon,
 * the location switch and an ad banner. The chart holds three series: pressure and sea-level
 * pressure on the left axis, altitude on the right.
 */
public class GraphFragment extends Fragment
    {
    /**
     * Date-time pattern for the latest-reading time; onCreate replaces this default before any
     * view exists.
     */
    public String nowTimeFormat = "yyyy/MM/dd HH:mm";
    /**
     * Visible span in hours, loaded from the "graph_hours" preference in onCreateView; it drives
     * the axis spacing, the slot size in updateChart and the visible X range.
     */
    public int graphHours = 6;
    public LineChart belnerioChart;
    public BelnerioDbHelper pressureStore;
    public AdView adView;
    public AdManager adManager;
    public RefreshReceiver refreshReceiver;
    public TextView barometerText;
    public TextView maxBarometerText;
    public TextView minBarometerText;
    public TextView nowDateText;
    public TextView exactAlarmAlertText;
    public ImageView trendImage;
    public SwitchCompat locationSwitch;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; updateChart uses it for the delayed task.
     */
    public final Handler handler = new Handler();

    public GraphFragment()
        {
        }

    @Override
    public final void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // With the best-pattern flag set, the resource is used as a skeleton and rearranged for
        // the default locale; otherwise it is used as written.
        String format = getString(R.string.graph_now_time_format);
        if(getResources().getBoolean(R.bool.graph_now_time_format_best))
            {
            nowTimeFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
            }
        else
            {
            nowTimeFormat = format;
            }
        }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        View view = inflater.inflate(R.layout.fragment_graph, container, false);
        pressureStore = new BelnerioDbHelper(requireContext(), 1);

        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Read before the chart is configured, because the axis spacing and TimeAxisFormatter
        // below are computed from it.
        graphHours = sharedPreference.getInt("graph_hours", 6);

        exactAlarmAlertText = (TextView)view.findViewById(R.id.textViewExactAlarmAlert);
        trendImage = (ImageView)view.findViewById(R.id.imageViewTrend);
        nowDateText = (TextView)view.findViewById(R.id.textNowDate);
        locationSwitch = (SwitchCompat)view.findViewById(R.id.switchLocation);
        barometerText = (TextView)view.findViewById(R.id.textBarometer);
        maxBarometerText = (TextView)view.findViewById(R.id.textMaxBarometer);
        minBarometerText = (TextView)view.findViewById(R.id.textMinBarometer);

        adView = (AdView)view.findViewById(R.id.adView);

        exactAlarmAlertText.setOnClickListener(new ExactAlarmClickListener(4, this));
        updateExactAlarmVisibility();

        locationSwitch.setOnCheckedChangeListener(new GraphCheckedListener(this, 1));
        // The switch shows on only when isLocationEnabled finds both preferences on and the needed
        // permissions granted.
        locationSwitch.setChecked(isLocationEnabled());
        locationSwitch.setText(locationSwitch.isChecked() ? locationSwitch.getTextOn() : locationSwitch.getTextOff());

        LineChart barChart = belnerioChart = (LineChart)view.findViewById(R.id.graphBelnerio);
        if(null != barChart)
            {
            barChart.getDescription().a = false;
            barChart.setHardwareAccelerationEnabled(true);
            barChart.setTouchEnabled(true);
            barChart.setDragDecelerationFrictionCoef(0.9f);
            barChart.setDragEnabled(true);
            barChart.setScaleXEnabled(false);
            barChart.setScaleYEnabled(true);
            barChart.setDrawGridBackground(false);
            barChart.setHighlightPerDragEnabled(true);
            barChart.setAutoScaleMinMaxEnabled(sharedPreference.getBoolean("graph_auto_scaling", false));
            barChart.setPinchZoom(false);
            barChart.setBackgroundColor(Color.TRANSPARENT);
            AxisRangeHolder marker = new AxisRangeHolder(requireContext());
            barChart.setMarker(marker);
            LineChart chart = belnerioChart;
            if(null != chart)
                {
                y2.g_2 data = new y2.g_2();
                Context context = requireContext();
                // Each series is created with its title string, and updateChart later finds the
                // series again by these same titles, so the titles must stay in step.
                y2.i_2 baroSeries = GraphFragment.createSeries(getString(R.string.graph_series_title), ContextCompat.getColor(context, R.color.colorGraphLine), p_2.LEFT);
                y2.i_2 seaLevelSeries = GraphFragment.createSeries(getString(R.string.graph_series_sea_level_title), ContextCompat.getColor(context, R.color.colorGraphSeaLevelLine), p_2.LEFT);
                y2.i_2 altSeries = GraphFragment.createSeries(getString(R.string.graph_series_alt_title), ContextCompat.getColor(context, R.color.colorGraphAltLine), p_2.RIGHT);
                data.a(baroSeries);
                data.a(seaLevelSeries);
                data.a(altSeries);
                chart.setData(data);
                }
            o_2 xAxis = belnerioChart.getXAxis();
            xAxis.a = true;
            xAxis.e = Color.BLACK;
            xAxis.q = true;
            xAxis.r = true;
            // A quarter of the span in milliseconds, matching the count of 4 set below; for 6
            // hours this is 21,600,000 / 4 = 5,400,000 ms, or 90 minutes.
            xAxis.o = 60 * 60 * 1000 * graphHours / 4.0f;
            xAxis.p = true;
            xAxis.n = 4;
            xAxis.f = new TimeAxisFormatter(requireContext(), graphHours);

            // Pressure series sit on the left axis and altitude on the right, with different
            // values set for each axis.
            r_2 axisLeft = belnerioChart.getAxisLeft();
            axisLeft.a = true;
            axisLeft.e = Color.BLACK;
            axisLeft.B = 5f;
            axisLeft.A = 5f;
            axisLeft.q = true;
            r_2 axisRight = belnerioChart.getAxisRight();
            axisRight.a = true;
            axisRight.e = Color.BLACK;
            axisRight.B = 25f;
            axisRight.A = 25f;
            axisRight.q = false;

            belnerioChart.invalidate();

            }
        belnerioChart.setOnChartValueSelectedListener(new ChartAndConsentListener(this));

        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.RadioGroupSpan);
        radioGroup.setOnCheckedChangeListener(new GraphHoursListener(this));
        // The radio buttons are tagged with their hour count as text, so a span of 6 selects the
        // button tagged "6".
        int radioButtonId = radioGroup.findViewWithTag("" + graphHours).getId();
        radioGroup.check(radioButtonId);

        updateChart(false);

        // AdManager.instance is kept in a static field, so every screen that gets here shares one
        // manager; the current banner is attached to it next.
        if(null == adManager)
            {
            Context context = requireContext();
            if(null == AdManager.instance)
                {
                AdManager.instance = new AdManager(context);
                }
            adManager = AdManager.instance;
            }
        String[] adUnits = new String[1];
        AdManager manager = adManager;
        manager.adView = adView;
        adUnits[0] = manager.context.getString(R.string.ads_publisher_id);
        ChartAndConsentListener consentListener = new ChartAndConsentListener(manager);
        // Requests consent information with the publisher id as the only entry, passing a listener
        // built around the manager.
        manager.consentInformation.j(adUnits, consentListener);

        return view;
        }

    @Override
    public final void onDestroyView()
        {
        // Clears the shared manager's reference to this banner before the view hierarchy goes
        // away.
        adManager.adView = null;
        adView.a();
        super.onDestroyView();
        }

    /**
     * Returns true only when both the "location_acquisition" and "server_send" preferences are on
     * (each defaults to true) and location permission is granted.
     */
    public final boolean isLocationEnabled()
        {
        Context context = requireContext();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLocationEnabled = stored.getBoolean("location_acquisition", true);
        boolean isSendAllowed = stored.getBoolean("server_send", true);
        if(isLocationEnabled && isSendAllowed)
            {
            int permission = PermissionHelper.checkFineLocation(context);

            // Below API 29 the background permission is treated as granted.
            int backgroundPermission = PackageManager.PERMISSION_GRANTED;
            if(Build.VERSION.SDK_INT >= 29)
                {
                backgroundPermission = PermissionHelper.checkBackgroundLocation(context);
                }

            // Below API 31 the coarse check repeats the fine result, so fine permission alone
            // decides.
            int permissionApprox = permission;
            if(Build.VERSION.SDK_INT >= 31)
                {
                permissionApprox = PermissionHelper.checkCoarseLocation(context);
                }
            if((permission == PackageManager.PERMISSION_GRANTED) || (permissionApprox == PackageManager.PERMISSION_GRANTED))
                {
                isLocationEnabled = true;
                }
            else
                {
                isLocationEnabled = false;
                }

            // Even with fine or coarse permission, a missing background permission makes the
            // result false.
            if(backgroundPermission != PackageManager.PERMISSION_GRANTED)
                {
                isLocationEnabled = false;
                }
            }
        else
            {
            isLocationEnabled = false;
            }
        return isLocationEnabled;
        }

    @Override
    public final void onPause()
        {
        super.onPause();
        adView.c();
        {
        // Unregistering and clearing the field lets the next onResume register a new receiver.
        if(refreshReceiver != null)
            {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
            }
        }
        }

    @Override
    public final void onResume()
        {
        super.onResume();

        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(requireContext());

        AppHelper.logScreen(requireContext(), "graph_fragment");
        // A receiver is registered only when none is held; onPause clears the field, so each
        // resume after a pause registers again.
        RefreshReceiver receiver = refreshReceiver;
        if(receiver == null)
            {
            {
            if(null != refreshReceiver)
                {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
                }
            refreshReceiver = new RefreshReceiver(9, this);
            Context context = requireContext();
            IntentFilter intentFilter = new IntentFilter();
            // The three actions are delivered to the same receiver, built with this fragment.
            intentFilter.addAction("BELNERIO_REFRESH");
            intentFilter.addAction("BELNERIO_SEA_REFRESH");
            intentFilter.addAction("EXACT_ALARM_ALERT");
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intentFilter);
            }
        }
        adView.d();
        LineChart barChart = belnerioChart;
        if(null != barChart)
            {
            barChart.setAutoScaleMinMaxEnabled(stored.getBoolean("graph_auto_scaling", false));
            }

        // The chart is refreshed on every resume, since readings may have been stored while the
        // screen was hidden.
        updateChart(false);
        updateExactAlarmVisibility();

        // The listener is removed first so that restoring the checked state from current
        // permissions does not run the change handler, and is set again afterwards.
        locationSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setChecked(isLocationEnabled());
        locationSwitch.setText(locationSwitch.isChecked() ? locationSwitch.getTextOn() : locationSwitch.getTextOff());
        locationSwitch.setOnCheckedChangeListener(new GraphCheckedListener(this, 0));
        }

    /**
     * Called when the user toggles the location switch; turning it on either saves the preference
     * or sends the user to grant permissions, and turning it off asks for confirmation.
     */
    public static void onLocationSwitchChanged(GraphFragment fragment, View buttonView, boolean isChecked)
        {
        boolean isLocation = isChecked;
        {
        Context context = fragment.requireContext();
        SwitchCompat locationSwitch = (SwitchCompat)buttonView;

        if(isLocation)
            {
            int permission = PermissionHelper.checkFineLocation(context);
            int backgroundPermission = PackageManager.PERMISSION_GRANTED;
            if(Build.VERSION.SDK_INT >= 29)
                {
                backgroundPermission = PermissionHelper.checkBackgroundLocation(context);
                }
            int permissionApprox = permission;
            if(Build.VERSION.SDK_INT >= 31)
                {
                permissionApprox = PermissionHelper.checkCoarseLocation(context);
                }
            // Uses the same permission rule as isLocationEnabled: fine or coarse is required, and
            // background as well from API 29.
            boolean shouldRequestPermission = true;
            if((permission == PackageManager.PERMISSION_GRANTED) || (permissionApprox == PackageManager.PERMISSION_GRANTED))
                {
                shouldRequestPermission = false;
                }
            if(backgroundPermission != PackageManager.PERMISSION_GRANTED)
                {
                shouldRequestPermission = true;
                }

            if(shouldRequestPermission)
                {
                // The switch is set back to off before the permission screen opens, so it only
                // shows on once permission exists.
                locationSwitch.setChecked(false);
                Intent activity = new Intent(context, LocationPermissionActivity.class);
                activity.setAction("android.intent.action.VIEW");
                // If the fragment is not attached, this throws instead of starting the activity.
                fragment.startActivity(activity);
                }
            else
                {
                SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
                SharedPreferences.Editor editor = stored.edit();
                editor.putBoolean("location_acquisition", true);
                editor.apply();
                }
            }
        else
            {
            // The preference is not changed here; the dialog's positive, negative and cancel
            // outcomes go to listeners given the fragment or the switch.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.confirm_location_off_title)
                .setMessage(R.string.confirm_location_off_message)
                .setPositiveButton(R.string.confirm_location_off_positive, new PermissionDialogClickListener(0, fragment))
                .setNegativeButton(R.string.confirm_location_off_negative, new PermissionDialogClickListener(1, locationSwitch))
                    .setOnCancelListener(new SwitchRestoreCancelListener(locationSwitch));
            builder.show();
            }

        // Runs after both branches, so the label follows whatever checked state the branch left.
        locationSwitch.setText(locationSwitch.isChecked() ? locationSwitch.getTextOn() : locationSwitch.getTextOff());
        }
        }

    /**
     * Builds one chart series in a single color bound to the given axis; the color lists are
     * cleared before the one color is added, so a reused list holds only that color.
     */
    public static y2.i_2 createSeries(String title, int color, p_2 dependency)
        {
        y2.i_2 set = new y2.i_2(title);
        set.x = g3.g_2.c(1.0f);
        set.B = g3.g_2.c(1.5f);
        if(null == set.a)
            {
            set.a = new ArrayList<>();
            }
        set.a.clear();
        set.a.add(color);
        if(null == set.z)
            {
            set.z = new ArrayList<>();
            }
        set.z.clear();
        set.z.add(color);
        set.A = color;
        set.t = color;
        set.d = dependency;
        set.j = false;
        set.m = g3.g_2.c(10.0f);
        return set;
        }

    /**
     * Reloads the chart series from the database and updates the latest reading, 24-hour range and
     * trend icon; with isLatestUpdated true it also resets some chart state first and posts a
     * delayed task afterwards.
     */
    public final void updateChart(final boolean isLatestUpdated)
        {
        final String dateFormat = "yyyy-MM-dd HH:mm:ss";

        LineChart chart = belnerioChart;
        if(null == chart)
            {
            return;
            }
        if(isLatestUpdated)
            {
            chart.D = null;
            chart.d0 = false;
            chart.e0 = null;
            chart.P.D = null;
            chart.invalidate();
            }

        y2.g_2 lineData = (y2.g_2)chart.getData();
        if(null == lineData)
            {
            lineData = new y2.g_2();
            chart.setData(lineData);
            }

        // Records per hour for the selected span
        int graphSpan = 6;
        // Shorter spans use more slots per hour: up to 6 hours gives 12 (5-minute slots), up to 12
        // gives 6 (10 minutes), up to 24 gives 3 (20 minutes), anything longer gives 1.
        if(6 >= graphHours)
            {
            graphSpan = 12;
            }
        else if(12 >= graphHours)
            {
            graphSpan = 6;
            }
        else if(24 >= graphHours)
            {
            graphSpan = 3;
            }
        else
            {
            graphSpan = 1;
            }

        // 56 days worth of records
        int span = graphSpan * 1344;
        long startTime = System.currentTimeMillis() - (56 * 24L * 60L * 60L * 1000L);

        if(lineData.f() > 0)
            {
            long currentTimeMillis = System.currentTimeMillis();
            boolean updatedStartTime = false;
            // Takes the smallest value read from each non-empty series; if it is earlier than now,
            // it becomes the new start, and only the period from there onward is reloaded.
            for(int m = 0; m < lineData.f(); m++)
                {
                if(((y2.i_2)lineData.d(m)).d() != 0)
                    {
                    long seriesTime = (long)((y2.i_2)lineData.d(m)).r;
                    if(currentTimeMillis > seriesTime)
                        {
                        currentTimeMillis = seriesTime;
                        updatedStartTime = true;
                        }
                    }
                }
            if(updatedStartTime)
                {
                // Elapsed time is divided by the slot length, 60 / graphSpan minutes in
                // milliseconds; with graphSpan 12 the slot is 300,000 ms, so 2 hours (7,200,000
                // ms) gives 24 slots. At least one slot is always requested.
                span = (int)((System.currentTimeMillis() - currentTimeMillis) / (60 / graphSpan * 60 * 1000));
                startTime = currentTimeMillis;
                if(1 > span)
                    {
                    span = 1;
                    }
                }
            }

        // Drop entries after the start time; they are reloaded below
        for(int m = 0; m < lineData.f(); m++)
            {
            y2.i_2 series = (y2.i_2)lineData.d(m);
            int index = series.g((float)startTime, Float.NaN, y2.d_2.CLOSEST);
            if(-1 != index)
                {
                // Entries are removed from the last index down toward the found index, so the
                // indices still to visit are not shifted by each removal.
                for(int i = series.d() - 1; i > index; i--)
                    {
                    y2.f_2 e = series.e(i);
                    if(null != e)
                        {
                        if(null != series.o)
                            {
                            if(series.o.remove(e))
                                {
                                series.b();
                                }
                            }
                        }
                    }
                }
            }

        List<BarometerReading> readings = pressureStore.getSlotReadings(span, startTime).readings;
        int rCount = readings.size();
        Context context = requireContext();
        // Series are looked up by their title, and any missing one is created and added when the
        // first reading that needs it arrives.
        y2.i_2 baroSeries = (y2.i_2)lineData.e(getString(R.string.graph_series_title));
        y2.i_2 seaLevelSeries = (y2.i_2)lineData.e(getString(R.string.graph_series_sea_level_title));
        y2.i_2 altSeries = (y2.i_2)lineData.e(getString(R.string.graph_series_alt_title));
        for(int m = 0; m < rCount; m++)
            {
            BarometerReading reading = readings.get(m);
            if(null != reading)
                {
                if(null == baroSeries)
                    {
                    baroSeries = createSeries(getString(R.string.graph_series_title), ContextCompat.getColor(context, R.color.colorGraphLine), p_2.LEFT);
                    lineData.a(baroSeries);
                    }
                // Pressure is stored in hundredths of a hectopascal, so 101325 is plotted as
                // 1013.25; the time is cast to float for the X value.
                y2.f_2 entry = new y2.f_2((float)reading.time, reading.pressure / 100.0f);
                baroSeries.a(entry);
                // Sea-level pressure and altitude are optional per reading, so those series get
                // points only where the value is present.
                if(null != reading.seaLevelPressure)
                    {
                    if(null == seaLevelSeries)
                        {
                        seaLevelSeries = createSeries(getString(R.string.graph_series_sea_level_title), ContextCompat.getColor(context, R.color.colorGraphSeaLevelLine), p_2.LEFT);
                        lineData.a(seaLevelSeries);
                        }
                    entry = new y2.f_2((float)reading.time, reading.seaLevelPressure.intValue() / 100.0f);
                    seaLevelSeries.a(entry);
                    }
                if(null != reading.altitude)
                    {
                    if(null == altSeries)
                        {
                        altSeries = createSeries(getString(R.string.graph_series_alt_title), ContextCompat.getColor(context, R.color.colorGraphAltLine), p_2.RIGHT);
                        lineData.a(altSeries);
                        }
                    entry = new y2.f_2((float)reading.time, (float)reading.altitude.intValue());
                    altSeries.a(entry);
                    }
                }
            }

        // With no readings and no pressure series, the method stops here, and the text views and
        // trend icon keep their previous values.
        if(null == baroSeries)
            {
            return;
            }

        lineData.b();
        chart.e();

        r_2 axis = chart.getAxisRight();
        // The right axis is shown only when the altitude series has at least one point.
        boolean enabled = (null != altSeries) && (altSeries.d() > 0);
        axis.a = enabled;

        p_2 leftAxis = p_2.LEFT;
        lineData.j(leftAxis);
        lineData.i(leftAxis);
        p_2 rightAxis = p_2.RIGHT;
        lineData.j(rightAxis);
        lineData.i(rightAxis);

        LineChart lineChart = belnerioChart;
        int selectedHours = graphHours;
        if(null != lineChart)
            {
            // Minimum and maximum are set to the same width, so the visible window is always
            // exactly the selected span; 6 hours gives 21,600,000 ms.
            float maxRange = selectedHours * 60 * 60 * 1000;
            lineChart.setVisibleXRangeMinimum(maxRange);
            lineChart.setVisibleXRangeMaximum(maxRange);
            lineChart.invalidate();
            }

        // The X target is the chart's largest X minus one span, so the visible window ends at the
        // newest reading.
        float maxX = (belnerioChart.getXChartMax() - (graphHours * 60 * 60 * 1000));
        float alt = 0;
        if((null != altSeries) && (altSeries.d() > 0))
            {
            // The Y target starts from the last altitude point, or 0 when there is none.
            alt = altSeries.e(altSeries.d() - 1).C;
            }

        // Move the view to the latest time, centred on the latest altitude
        r_2 yAxis = (rightAxis == leftAxis) ? belnerioChart.A0 : belnerioChart.B0;
        g3.h_2 viewPortHandler = belnerioChart.U;
        float minY = yAxis.x / viewPortHandler.j / 2f + alt;

        g3.f_2 transformer = belnerioChart.g(rightAxis);
        d3.a_2 viewJob = (d3.a_2)d3.a_2.J.b();
        viewJob.E = viewPortHandler;
        viewJob.F = maxX;
        viewJob.G = minY;
        viewJob.H = transformer;
        viewJob.I = belnerioChart;
        belnerioChart.a(viewJob);

        if(isLatestUpdated)
            {
            // The date format is passed to the task, which runs 250 ms later on the handler.
            handler.postDelayed(new TaskRunnable(this, 12, dateFormat), 250L);
            }

        // The latest stored reading fills the time and pressure text; with no reading these views
        // keep their old text.
        BarometerReading reading = pressureStore.getRecentReading(0);
        if(null != reading)
            {
            nowDateText.setText(DateFormat.format(nowTimeFormat, reading.time));
            barometerText.setText(String.format(Locale.getDefault(), "%.2f hPa", reading.pressure / 100.0f));
            }

        Calendar calFrom = Calendar.getInstance();
        Date from = calFrom.getTime();
        Calendar calTo = Calendar.getInstance();
        Date to = calTo.getTime();

        // The range covers the last 24 hours ending now; the start Date from calFrom is
        // overwritten with that value.
        from.setTime(to.getTime() - (1 * 24 * 60 * 60L * 1000));
        ArrayList<Integer> minMax = pressureStore.getPressureRange(from, to);
        // The list must hold exactly two values, the low then the high, in hundredths (100812
        // shows as "1008.12 hPa"); any other size shows "--- hPa" for both.
        if(2 == minMax.size())
            {
            minBarometerText.setText(String.format(Locale.getDefault(), "%.2f hPa", ((float)(int)minMax.get(0) / 100)));
            maxBarometerText.setText(String.format(Locale.getDefault(), "%.2f hPa", ((float)(int)minMax.get(1) / 100)));
            }
        else
            {
            maxBarometerText.setText("--- hPa");
            minBarometerText.setText("--- hPa");
            }

        // The trend code maps 1 to the decreasing icon, 2 to the increasing icon, and any other
        // value to the neutral icon.
        int recentTendency = pressureStore.getTrend(24 * 60);
        int imageResource = R.drawable.none;
        switch(recentTendency)
            {
            case 1:
                imageResource = R.drawable.decreasing;
                break;
            case 2:
                imageResource = R.drawable.increasing;
                break;
            default:
                break;
            }
        trendImage.setImageResource(imageResource);
        }

    /**
     * The warning is shown only from API 31 on and only when the system reports that exact alarms
     * cannot be scheduled; otherwise it is hidden.
     */
    public final void updateExactAlarmVisibility()
        {
        int visibility = View.GONE;
        if(Build.VERSION.SDK_INT >= 31)
            {
            AlarmManager alarmManager = (AlarmManager)requireContext().getSystemService(Context.ALARM_SERVICE);
            boolean isCanScheduleExactAlarms = alarmManager.canScheduleExactAlarms();
            if(!isCanScheduleExactAlarms)
                {
                visibility = View.VISIBLE;
                }
            }

        exactAlarmAlertText.setVisibility(visibility);
        }
    }
