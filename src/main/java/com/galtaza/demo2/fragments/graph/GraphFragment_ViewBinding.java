/*
 * Wires a GraphFragment to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's fields, and attaches debounced click listeners to eight views; these call
 * the fragment's time-range and metric selection methods. unbind reverses this by nulling every
 * fragment field and detaching the listeners. Construct it once after the fragment's view exists
 * and call unbind once; a second unbind throws.
 */
package com.galtaza.demo2.fragments.graph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.github.mikephil.charting.charts.LineChart;

public class GraphFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so null means the bindings are already released.
     */
    private GraphFragment target;

    /**
     * Only views that got a click listener are kept here, so unbind can remove those listeners.
     * Views bound only to fragment fields are not stored.
     */
    private View dayView;
    private View weekView;
    private View monthView;
    private View yearView;
    private View allView;
    private View ppmContainerView;
    private View humiContainerView;
    private View tempContainerView;

    /**
     * Each lookup fails with an exception if the id is missing from source; the quoted description
     * names the field and method in that error. Must run on the UI thread.
     */
    @UiThread
    public GraphFragment_ViewBinding(final GraphFragment target, View source) {
        this.target = target;

        // One reused local holds each looked-up view while it is cast, remembered and given its
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.txt_day, "field 'mDay' and method 'selectDay'");
        target.mDay = Utils.castView(view, R.id.txt_day, "field 'mDay'", TextView.class);
        dayView = view;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls
        // selectDay once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectDay();
            }
        });
        // Week, month, year and all follow the day pattern: bind the field, keep the view, forward
        // clicks to the matching select method.
        view = Utils.findRequiredView(source, R.id.txt_week, "field 'mWeek' and method 'selectWeek'");
        target.mWeek = Utils.castView(view, R.id.txt_week, "field 'mWeek'", TextView.class);
        weekView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectWeek();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_month, "field 'mMonth' and method 'selectMonth'");
        target.mMonth = Utils.castView(view, R.id.txt_month, "field 'mMonth'", TextView.class);
        monthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_year, "field 'mYear' and method 'selectYear'");
        target.mYear = Utils.castView(view, R.id.txt_year, "field 'mYear'", TextView.class);
        yearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectYear();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_all, "field 'mAll' and method 'selectAll'");
        target.mAll = Utils.castView(view, R.id.txt_all, "field 'mAll'", TextView.class);
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAll();
            }
        });
        // Views with no click handler use findRequiredViewAsType, which finds and casts in one
        // step and keeps no local reference.
        target.mLayoutGraphTemHum = Utils.findRequiredViewAsType(source, R.id.layout_graph_temphum, "field 'mLayoutGraphTemHum'", ViewGroup.class);
        target.mChartTempHumi = Utils.findRequiredViewAsType(source, R.id.chart_temp_humi, "field 'mChartTempHumi'", LineChart.class);
        // The three metric containers are clickable and switch the chart between PPM, humidity and
        // temperature.
        view = Utils.findRequiredView(source, R.id.layout_contail_ppm, "field 'mContainerPPM' and method 'selectPPM'");
        target.mContainerPPM = Utils.castView(view, R.id.layout_contail_ppm, "field 'mContainerPPM'", ViewGroup.class);
        ppmContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPPM();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_container_humi, "field 'mContainerHumi' and method 'selectHumi'");
        target.mContainerHumi = Utils.castView(view, R.id.layout_container_humi, "field 'mContainerHumi'", ViewGroup.class);
        humiContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectHumi();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_container_temp, "field 'mContainerTemp' and method 'selectTemp'");
        target.mContainerTemp = Utils.castView(view, R.id.layout_container_temp, "field 'mContainerTemp'", ViewGroup.class);
        tempContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectTemp();
            }
        });
        // The remaining lookups are display-only views and text fields the fragment fills with
        // readings and averages.
        target.mChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mChart'", LineChart.class);
        target.mLayoutTemp = Utils.findRequiredViewAsType(source, R.id.layout_temp, "field 'mLayoutTemp'", ViewGroup.class);
        target.mLayoutHumidity = Utils.findRequiredViewAsType(source, R.id.layout_humidity, "field 'mLayoutHumidity'", ViewGroup.class);
        target.mLayoutPm25 = Utils.findRequiredViewAsType(source, R.id.layout_pm25, "field 'mLayoutPm25'", ViewGroup.class);
        target.mTextPPM = Utils.findRequiredViewAsType(source, R.id.txt_ppm, "field 'mTextPPM'", TextView.class);
        target.mTextAvgPm = Utils.findRequiredViewAsType(source, R.id.txt_avg_pm, "field 'mTextAvgPm'", TextView.class);
        target.mTexttemp = Utils.findRequiredViewAsType(source, R.id.txt_temp, "field 'mTexttemp'", TextView.class);
        target.mTextAvgTemp = Utils.findRequiredViewAsType(source, R.id.txt_avg_temp, "field 'mTextAvgTemp'", TextView.class);
        target.mTextHumi = Utils.findRequiredViewAsType(source, R.id.txt_humi, "field 'mTextHumi'", TextView.class);
        target.mTextAvgHumi = Utils.findRequiredViewAsType(source, R.id.txt_avg_humi, "field 'mTextAvgHumi'", TextView.class);
        // The id layout_graph_custom is bound to the field mLayoutPPM.
        target.mLayoutPPM = Utils.findRequiredViewAsType(source, R.id.layout_graph_custom, "field 'mLayoutPPM'", ViewGroup.class);
    }

    /**
     * The target is read into a local and the field is nulled before anything else, so a repeated
     * call hits the null check and throws.
     */
    @Override
    @CallSuper public void unbind() {
        GraphFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's hold on views that belong to a destroyed layout.
        target.mDay = null;
        target.mWeek = null;
        target.mMonth = null;
        target.mYear = null;
        target.mAll = null;
        target.mLayoutGraphTemHum = null;
        target.mChartTempHumi = null;
        target.mContainerPPM = null;
        target.mContainerHumi = null;
        target.mContainerTemp = null;
        target.mChart = null;
        target.mLayoutTemp = null;
        target.mLayoutHumidity = null;
        target.mLayoutPm25 = null;
        target.mTextPPM = null;
        target.mTextAvgPm = null;
        target.mTexttemp = null;
        target.mTextAvgTemp = null;
        target.mTextHumi = null;
        target.mTextAvgHumi = null;
        target.mLayoutPPM = null;

        // Each listener is an anonymous class that captures the fragment. Removing them stops the
        // views from keeping the fragment reachable. The views are non-null here because the
        // constructor set all eight.
        dayView.setOnClickListener(null);
        dayView = null;
        weekView.setOnClickListener(null);
        weekView = null;
        monthView.setOnClickListener(null);
        monthView = null;
        yearView.setOnClickListener(null);
        yearView = null;
        allView.setOnClickListener(null);
        allView = null;
        ppmContainerView.setOnClickListener(null);
        ppmContainerView = null;
        humiContainerView.setOnClickListener(null);
        humiContainerView = null;
        tempContainerView.setOnClickListener(null);
        tempContainerView = null;
    }
}
