/*
 * Reacts to a choice in a radio group of graph ranges. The chosen button's tag is parsed as hours,
 * stored on the fragment and under graph_hours in default shared preferences, and announced
 * through AppHelper. It is then pushed into the chart's x axis before the chart is redrawn.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;


import util.AppHelper;

import jp.taltetia.belnerio.GraphFragment;

import chart.TimeAxisFormatter;

import x2.o_2;

public final class GraphHoursListener implements RadioGroup.OnCheckedChangeListener {
    public final GraphFragment fragment;

    public GraphHoursListener(GraphFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is -1 when the group is cleared, and nothing changes then. Nothing changes
        // either when the button's tag is null or empty.
        if (-1 != checkedId) {
            String tag = (String) group.findViewById(checkedId).getTag();
            if (tag != null && !tag.isEmpty()) {
                // A tag that is not a plain integer makes Integer.parseInt throw
                // NumberFormatException.
                fragment.graphHours = Integer.parseInt(tag);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit();
                editor.putInt("graph_hours", fragment.graphHours);
                editor.apply();
                AppHelper.notifySettingsChanged(fragment.requireContext());
                // The x axis range follows the selected number of hours
                o_2 xAxis = fragment.belnerioChart.getXAxis();
                // The hours go into the axis formatter, and hours times 900000 go into o; for
                // example, 24 hours gives 24*60*60*250 = 21600000.
                xAxis.o = (((TimeAxisFormatter) xAxis.f).hours = fragment.graphHours) * 60 * 60 * 250;
                xAxis.p = true;
                fragment.updateChart(true);
            }
        }
    }
}
