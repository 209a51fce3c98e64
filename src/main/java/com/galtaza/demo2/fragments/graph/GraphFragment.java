/*
 * Shows a device's air readings as two line charts: one for PPM alone, and one that can plot
 * temperature, humidity or both against its left and right axes. The range tabs (day, week, month,
 * year, all) ask the presenter to load data. The fragment passes itself to the presenter as the
 * GraphView, and listGraph receives each loaded range: it copies the points into graphTemps sorted
 * by device time, then redraws the chart that selectedMode names. The bottom-bar handlers
 * selectPPM, selectTemp and selectHumi switch charts and toggle the temperature and humidity lines
 * through the tempSelected and humiSelected flags. Every x value is an index into graphTemps, and
 * the axis formatters turn that index back into a time label chosen by graphType.
 */
package com.galtaza.demo2.fragments.graph;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.GraphData;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.SettingUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onCreate reads the device from the fragment arguments, so instances must be created through
 * newInstance, which stores it under the same key.
 */
public class GraphFragment extends ButterKnifeFragment implements GraphView {
    @BindView(R.id.txt_day)
    TextView mDay;
    @BindView(R.id.txt_week)
    TextView mWeek;
    @BindView(R.id.txt_month)
    TextView mMonth;
    @BindView(R.id.txt_avg_pm)
    TextView mTextAvgPm;
    @BindView(R.id.txt_avg_temp)
    TextView mTextAvgTemp;
    @BindView(R.id.txt_avg_humi)
    TextView mTextAvgHumi;
    @BindView(R.id.lineChart)
    LineChart mChart;
    @BindView(R.id.chart_temp_humi)
    LineChart mChartTempHumi;
    /**
     * Axis handles are cached by initChart and initChartTemHumi. The dataset setup methods and
     * listGraph write label formatters and axis ranges onto them, so the init methods must have
     * run before any data is drawn.
     */
    XAxis xAxis;
    XAxis xAxisTempHumi;
    YAxis leftAxis;
    YAxis rightAxisTempHumi;
    YAxis leftAxisTempHumi;
    @BindView(R.id.txt_year)
    TextView mYear;
    @BindView(R.id.txt_all)
    TextView mAll;
    /**
     * Read from the arguments in onCreate. It may be null: onViewCreated and selectPPM check it
     * before reading its current readings.
     */
    private Device device;
    /**
     * Temperature line built by setupTempDataSet. The toggle handlers keep it so they can re-add
     * it beside the humidity line without rebuilding it from graphTemps.
     */
    LineDataSet tempDataSet;
    /**
     * Last range received by listGraph. It is null before the first result and after onDestroy,
     * and every redraw path checks it before touching the datasets.
     */
    GraphData graphData;
    /**
     * Humidity line built by setupHumiDataSet and reused by the toggle handlers in the same way as
     * tempDataSet.
     */
    LineDataSet humiDataSet;
    /**
     * Points of the current range, as GraphTemp objects sorted by ascending device time. Entry x
     * values and the axis label formatters both use the position in this list, so its order is
     * what ties a point to its time label.
     */
    List graphTemps;
    @BindView(R.id.txt_ppm)
    TextView mTextPPM;
    @BindView(R.id.txt_temp)
    TextView mTexttemp;
    @BindView(R.id.txt_humi)
    TextView mTextHumi;
    @BindView(R.id.layout_contail_ppm)
    ViewGroup mContainerPPM;
    @BindView(R.id.layout_container_temp)
    ViewGroup mContainerTemp;
    @BindView(R.id.layout_container_humi)
    ViewGroup mContainerHumi;
    @BindView(R.id.layout_graph_temphum)
    ViewGroup mLayoutGraphTemHum;
    @BindView(R.id.layout_graph_custom)
    ViewGroup mLayoutPPM;
    @BindView(R.id.layout_temp)
    ViewGroup mLayoutTemp;
    @BindView(R.id.layout_humidity)
    ViewGroup mLayoutHumidity;
    @BindView(R.id.layout_pm25)
    ViewGroup mLayoutPm25;


    /**
     * 0: ppm
     * 1: temp
     * 2: humi
     * 3: temp humi
     */
    int selectedMode = 0;

    /**
     * Toggle state of the two lines on the temperature/humidity chart. Both true corresponds to
     * selectedMode 3; selectPPM clears both.
     */
    boolean tempSelected = false;
    boolean humiSelected = false;

    /**
     * Current range, one of the type constants below. It stays 0 until the first listGraph call,
     * and a 0 matches no case in the formatter switches, so the x axis keeps whatever formatter it
     * already had.
     */
    int graphType = 0;
    public final static int typeDay = 1;
    public final static int typeWeek = 2;
    public final static int typeMonth = 3;
    public final static int typeYear = 4;
    public final static int typeAll = 5;


    /**
     * Label patterns per range: clock time for a day, weekday name for a week, day/month for a
     * month, and month/year for year and all. They use the default locale and time zone.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat weekFormat = new SimpleDateFormat("EEE");
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy");

    boolean isLoaded = false;


    /**
     * Created in onCreate, started with this fragment in onViewCreated and stopped in
     * onDestroyView.
     */
    private GraphPresenter presenter;

    /**
     * Draws the PPM chart. It picks a fixed y range and a colour gradient for the line paint from
     * the range's maximum PPM, then rebuilds the dataset. It reads mChart.getHeight(), so it needs
     * a laid-out chart; selectPPM posts it to the view for that reason.
     */
    private void drawPpmGraph(GraphData data) {


        // The chart renderer's line paint. A shader set on it colours each part of the line by its
        // vertical pixel position rather than by point value.
        Paint linePaint = mChart.getRenderer().getPaintRender();
        int height = mChart.getHeight();

        Log.d("drawLineGraph", "drawLineGraph: " + data.getMaxPmi());
        // Re-applies the same left-axis styling as initChart before changing its range.
        leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        leftAxis.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));

        leftAxis.setDrawLabels(true);


        // The branches run in order, so the first bound that fits wins. A maximum of 15 gives
        // 0–20, 35 gives 0–50, 75 gives 0–100, and 250 gives 0–400.
        if (data.getMaxPmi() <= 20) {

            leftAxis.setAxisMaximum(20);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(10);

            // Both gradient ends use the same colour, so the line is drawn in one solid colour at
            // this scale.
            linePaint.setShader(new LinearGradient(0, 0, 0, height,
                AndroidApplication.getIntColor(getActivity(), R.color.sea_green),
                AndroidApplication.getIntColor(getActivity(), R.color.sea_green),
                Shader.TileMode.REPEAT));

        } else if (data.getMaxPmi() <= 50) {
            leftAxis.setAxisMaximum(50);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(10);

            linePaint.setShader(new LinearGradient(0, 0, 0, height,
                AndroidApplication.getIntColor(getActivity(), R.color.sea_green),
                AndroidApplication.getIntColor(getActivity(), R.color.sea_green),
                Shader.TileMode.REPEAT));

        } else if (data.getMaxPmi() <= 102) {


            // Values from 51 up to 102 fall here and share a 0–100 axis with 10 labels.
            leftAxis.setAxisMaximum(100);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(10);

            int[] colors = new int[]{AndroidApplication.getIntColor(getContext(), R.color.Urobilin)
                , AndroidApplication.getIntColor(getContext(), R.color.Urobilin),
                ContextCompat.getColor(getContext(), R.color.sea_green), ContextCompat.getColor(getContext(), R.color.sea_green)
            };
            // Each position is a fraction of the chart height from the top, paired with the colour
            // at the same index. REPEAT tiling continues the pattern outside 0..height.
            float[] positions = new float[]{0.40f, 0.3f, 0.86f, 0.95f};
            linePaint.setShader(new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.REPEAT));

        } else if (data.getMaxPmi() > 100) {


            // Only maxima above 102 reach this branch, because the branch above already takes
            // everything up to 102. It uses a 0–400 axis with 8 labels and a four-colour gradient.
            leftAxis.setAxisMaximum(400);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(8);

            int[] colors = new int[]{AndroidApplication.getIntColor(getContext(), R.color.Deep_fuchsia)
                , AndroidApplication.getIntColor(getContext(), R.color.India_red),
                ContextCompat.getColor(getContext(), R.color.Urobilin), ContextCompat.getColor(getContext(), R.color.sea_green)
            };
            float[] positions = new float[]{0f, 0.29f, 0.85f, 0.86f};
            linePaint.setShader(new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.REPEAT));


        }

        // The axis range and shader are set first, so the new data is rendered with them when the
        // chart redraws.
        setupPpmDataSet(data);
        mChart.invalidate();
        mChart.notifyDataSetChanged();
    }

    /**
     * Turns graphTemps into one PPM line on mChart and installs an x-axis formatter for the
     * current graphType. The data parameter is not read; every value comes from graphTemps.
     */
    private void setupPpmDataSet(GraphData data) {

        // Resets any zoom or pan left over from the previous range, so the new range starts fully
        // visible.
        mChart.fitScreen();
        ArrayList<Entry> values = new ArrayList<>();

        // The x value is the list index, not the timestamp. For example, the third-earliest point
        // is drawn at x = 2.
        for (int i = 0; i < graphTemps.size(); i++) {
            values.add(new Entry(i, (float) ((GraphTemp) graphTemps.get(i)).getPpm()));

        }

        LineDataSet lineDataSet = new LineDataSet(values, "DataSet 1");

        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(ColorTemplate.getHoloBlue());
        lineDataSet.setValueTextColor(ColorTemplate.getHoloBlue());
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setFillAlpha(100);

        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setDrawCircleHole(false);

        //set data
        LineData lineData = new LineData(lineDataSet);
        lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        lineData.setValueTextSize(9f);


        // graphType 0 (before any range is loaded) matches no case and leaves the x formatter
        // unchanged.
        switch (graphType) {
            case typeDay:


                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        // The chart asks for labels at float x positions. Truncating to int gives
                        // the list index, so with granularity 1 a label at 3.0 reads
                        // graphTemps[3]. Positions outside the list get an empty label.
                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {
                            // Device time is in seconds. Multiplying by 1000L converts it to the
                            // milliseconds that Date expects, as a long so it cannot overflow int.
                            return timeFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;
            case typeWeek:

                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return weekFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;

            case typeMonth:

                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return dayFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;


            case typeYear:
            // Year and all ranges share the month/year label format.
            case typeAll:


                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int i = (int) value;

                        if (i < graphTemps.size() && i >= 0) {
                            return monthFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }

                        return "";

                    }


                });
                break;


        }
        // Replaces whatever data mChart held before, including the empty placeholder set by
        // showMesengerNull.
        mChart.setData(lineData);
        mChart.invalidate();

    }

    /**
     * Builds humiDataSet from graphTemps and installs the shared x-axis formatter on the
     * temperature/humidity chart. It does not attach the dataset to a chart; the caller combines
     * it with tempDataSet as needed.
     */
    private void setupHumiDataSet(GraphData data) {

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < graphTemps.size(); i++) {

            values.add(new Entry(i, (float) ((GraphTemp) graphTemps.get(i)).getHumi()));

        }

        humiDataSet = new LineDataSet(values, "humi");

        humiDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        humiDataSet.setCubicIntensity(0.2f);
        // Humidity is scaled against the right axis, whose range listGraph sets from the maximum
        // humidity. Temperature uses the left axis.
        humiDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        humiDataSet.setColor(AndroidApplication.getIntColor(getActivity(), R.color.humi_color));
        humiDataSet.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.humi_color));
        humiDataSet.setLineWidth(2.5f);
        humiDataSet.setDrawCircles(false);
        humiDataSet.setDrawValues(false);
        humiDataSet.setCircleRadius(4f);
        humiDataSet.setFillAlpha(100);
        humiDataSet.setHighLightColor(Color.RED);
        humiDataSet.setDrawCircleHole(false);

        // setupHumiDataSet and setupTempDataSet install identical formatters on the same axis, so
        // whichever of the two runs last has the same effect.
        switch (graphType) {
            case typeDay:


                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {
                            return timeFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;
            case typeWeek:

                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return weekFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;

            case typeMonth:

                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return dayFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;


            case typeYear:
            case typeAll:


                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int i = (int) value;

                        if (i < graphTemps.size() && i >= 0) {
                            return monthFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }

                        return "";

                    }


                });
                break;


        }

    }

    /**
     * Packs the device into the arguments bundle under the key that onCreate reads back. The
     * bundle survives fragment re-creation.
     */
    public static GraphFragment newInstance(Device device) {
        GraphFragment graphFragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_device", device);
        graphFragment.setArguments(args);
        return graphFragment;
    }

    /**
     * Builds tempDataSet from graphTemps, converting each point to Fahrenheit when the app setting
     * is not Celsius. Like setupHumiDataSet, it only installs the x formatter and leaves charting
     * to the caller.
     */
    private void setupTempDataSet(GraphData data) {

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < graphTemps.size(); i++) {

            // The unit preference is read again for each point, so a change made between listGraph
            // calls takes effect on the next rebuild.
            if (AppSettingPreferences.instance().useTemperatureCelcius()) {
                float temp = (float) ((GraphTemp) graphTemps.get(i)).getTemp();
                values.add(new Entry(i, temp));
            } else {
                int value = 0;
                float fahrentheit = 0;
                float celcius = (float) ((GraphTemp) graphTemps.get(i)).getTemp();
                fahrentheit = AppUtils.convertCelciusToFahrentheit(celcius);
                // Formatting with "%.0f" and parsing back rounds to a whole degree. For example, a
                // converted 77.9 becomes the entry value 78.
                value = Integer.parseInt(String.format("%.0f", fahrentheit));
                values.add(new Entry(i, value));
            }

        }

        tempDataSet = new LineDataSet(values, "Temp");

        tempDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        tempDataSet.setCubicIntensity(0.2f);
        // Temperature is scaled against the left axis, whose maximum listGraph sets in the same
        // unit.
        tempDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        tempDataSet.setColor(Color.RED);
        tempDataSet.setValueTextColor(Color.RED);
        tempDataSet.setLineWidth(2.5f);
        tempDataSet.setDrawCircles(false);
        tempDataSet.setDrawValues(false);
        tempDataSet.setCircleRadius(4f);
        tempDataSet.setFillAlpha(100);
        tempDataSet.setHighLightColor(Color.RED);
        tempDataSet.setDrawCircleHole(false);

        switch (graphType) {
            case typeDay:


                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {
                            return timeFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;
            case typeWeek:

                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return weekFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;

            case typeMonth:

                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        int i = (int) value;
                        if (i < graphTemps.size() && i >= 0) {

                            return dayFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }
                        return "";
                    }


                });
                break;


            case typeYear:
            case typeAll:


                xAxisTempHumi.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int i = (int) value;

                        if (i < graphTemps.size() && i >= 0) {
                            return monthFormat.format(new Date(((GraphTemp) graphTemps.get(i)).getDeviceTime() * 1000L));

                        }

                        return "";

                    }


                });
                break;


        }

    }

    /**
     * Highlights the day tab, matching the day range that onViewCreated loads first.
     */
    public void defaultSelect(){
        mDay.setBackground(getResources().getDrawable(R.drawable.border_device_graph));
    }

    /**
     * Asks the presenter to load the given range for this device's id. device must be non-null
     * here. A ParseException is only printed, so the charts keep their previous content.
     */
    public void loadGraphRange(int graphType) {
        try {
            presenter.loadTodayEvent(graphType,device.getDeviceId());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of the three under-bar indicator layouts and hides the other two.
     */
    public void hideShowTutorialLine(View view) {
        mLayoutHumidity.setVisibility(View.GONE);
        mLayoutTemp.setVisibility(View.GONE);
        mLayoutPm25.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * One-time setup of the PPM chart. It enables drag and zoom, hides the description, legend and
     * right axis, and styles the x and left axes.
     */
    public void initChart() {
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setHorizontalScrollBarEnabled(true);

        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        xAxis.setDrawAxisLine(false);
        // Granularity 1 keeps x labels on whole numbers, which lines up with the index truncation
        // in the label formatters.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        leftAxis.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));

        leftAxis.setDrawLabels(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        // Only the left axis is shown, because the PPM dataset depends on the left axis alone.
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        l.setEnabled(false);

        //animate

        mChart.animateY(1000);

        // Replaces the library's left-axis renderer with CustomYAxisRenderer, built on this
        // chart's viewport and left-axis transformer.
        mChart.setRendererLeftYAxis(new CustomYAxisRenderer(mChart.getViewPortHandler(), mChart.getAxisLeft(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));


        mChart.invalidate();
    }


    /**
     * One-time setup of the temperature/humidity chart. It keeps both y axes enabled, temperature
     * on the left and humidity on the right, and caches them for listGraph to set ranges on.
     */
    public void initChartTemHumi() {


        Legend l = mChartTempHumi.getLegend();
        l.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        l.setEnabled(false);

        mChartTempHumi.getDescription().setEnabled(false);

        // enable touch gestures
        mChartTempHumi.setScaleEnabled(true);
        mChartTempHumi.setDragEnabled(true);

        mChartTempHumi.setDrawGridBackground(false);

        mChart.setHorizontalScrollBarEnabled(true);

        mChartTempHumi.setHighlightPerDragEnabled(false);

        xAxisTempHumi = mChartTempHumi.getXAxis();
        xAxisTempHumi.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisTempHumi.setTextSize(10f);

        xAxisTempHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        xAxisTempHumi.setDrawAxisLine(false);
        xAxisTempHumi.setGranularity(1f);
        xAxisTempHumi.setGranularityEnabled(true);

        leftAxisTempHumi = mChartTempHumi.getAxisLeft();
        leftAxisTempHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        leftAxisTempHumi.setDrawGridLines(true);
        leftAxisTempHumi.setGranularityEnabled(true);

        mChartTempHumi.animateY(1000);


        // The right axis has no grid lines of its own, so only the left axis's grid is drawn
        // across the chart.
        rightAxisTempHumi = mChartTempHumi.getAxisRight();
        rightAxisTempHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
        rightAxisTempHumi.setDrawGridLines(false);
        rightAxisTempHumi.setDrawZeroLine(false);
        rightAxisTempHumi.setGranularityEnabled(true);

        mChartTempHumi.invalidate();
    }


    /**
     * Entry point for a loaded range. It resets the toggles, sets both y ranges, rebuilds
     * graphTemps in time order, then redraws according to selectedMode. It uses leftAxisTempHumi
     * and rightAxisTempHumi, so initChartTemHumi must have run first.
     */
    @Override

    public void listGraph(GraphData graphData, int type) {

        // The toggle flags survive only when both lines were on. Otherwise both are cleared, so
        // selectTemp or selectHumi below rebuilds the single line from new data instead of
        // treating the click as a toggle-off.
        if (!humiSelected || !tempSelected) {
            tempSelected = false;
            humiSelected = false;
        }

        // Stored before graphTemps is rebuilt, because the formatters installed below read
        // graphType to choose the label format.
        this.graphType = type;

        graphTemps = new ArrayList<>();
        int value = 0;

        if (!AppSettingPreferences.instance().useTemperatureCelcius()) {

            float maxTemp;
            // Headroom of 10 °C is added before conversion. For example, a maximum of 30 °C
            // converts 40 °C and sets the axis top to about 104 °F. In Celsius the maximum is used
            // as is.
            maxTemp = AppUtils.convertCelciusToFahrentheit(graphData.getMaxTemperature() + 10);

            value = Integer.parseInt(String.format("%.0f", maxTemp));
            leftAxisTempHumi.setAxisMaximum(value);
            leftAxisTempHumi.setAxisMinimum(0f);


        } else {


            leftAxisTempHumi.setAxisMaximum(graphData.getMaxTemperature());
            leftAxisTempHumi.setAxisMinimum(0f);
        }

        // Humidity gets 10 points of headroom. For example, a maximum of 65 gives a right axis of
        // 0–75.
        rightAxisTempHumi.setAxisMaximum((graphData.getMaxHumidity() + 10));

        rightAxisTempHumi.setAxisMinimum(0f);


        this.graphData = graphData;
        // Copies each detail record's time, temperature, humidity and PPM into a fresh GraphTemp.
        // The old list is replaced, not added to.
        for (int i = 0; i < graphData.getDetaiGraphInfo().size(); i++) {


            GraphTemp graphTemp = new GraphTemp();
            graphTemp.setDeviceTime(graphData.getDetaiGraphInfo().get(i).getDeviceTime());
            graphTemp.setTemp(graphData.getDetaiGraphInfo().get(i).getTemperature());

            graphTemp.setHumi(graphData.getDetaiGraphInfo().get(i).getHumidity());
            graphTemp.setPpm(graphData.getDetaiGraphInfo().get(i).getPmi());

            graphTemps.add(graphTemp);
        }

        // Sorts ascending by device time, so index order is chronological. The x positions and
        // time labels depend on this.
        Collections.sort(graphTemps, new Comparator<GraphTemp>() {
            @Override
            public int compare(GraphTemp o, GraphTemp o2) {
                return Long.compare(o.getDeviceTime(), o2.getDeviceTime());
            }
        });
        // Redraws the mode that was active before the reload. Modes 0–2 go through the same
        // handlers the bottom bar uses, with the flags cleared above.
        switch (selectedMode) {
            case 0:
                selectPPM();
                break;

            case 1:
                selectTemp();
                break;

            case 2:
                selectHumi();
                break;
            case 3:

                // Both flags kept their true values here, so the two lines are rebuilt directly
                // instead of going through the toggle handlers.
                if (graphData != null) {

                    setupHumiDataSet(this.graphData);
                    setupTempDataSet(this.graphData);

                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();

                    dataSets.add(tempDataSet);
                    dataSets.add(humiDataSet);


                    LineData lineData = new LineData(dataSets);
                    lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                    lineData.setValueTextSize(9f);
                    mChartTempHumi.setData(lineData);
                    mChartTempHumi.invalidate();
                }
                break;

        }


    }


    /**
     * Creates the presenter and reads the device before any view exists. onViewCreated relies on
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        presenter = new GraphPresenter(getContext());

         device = (Device)getArguments().getSerializable("extra_device");

    }

    /**
     * Inflates fragment_device_graph. Views are bound by the ButterKnife base class, not here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_device_graph, container, false);
    }

    /**
     * Drops the last range, so later handler calls see null and skip redrawing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        graphData = null;
    }

    /**
     * Stops the presenter when the views go away, matching the start call in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    /**
     * Order on view creation: start the presenter with this view, show the device's current
     * readings, highlight the day tab, request the day range, then configure both charts.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start(this);

        if (device == null || device.getPsiInfo() == null) {

        } else {
            String textPpm = String.valueOf((int) device.getPsiInfo().getPpm());
            Log.d("textPpm", "bindDevice: " + textPpm);

            // Pads the whole-number PPM to at least three characters. For example, 7 shows as
            // "007", 42 as "042", and 123 as "123".
            if (textPpm.length() > 2) {
                mTextPPM.setText(String.format(Locale.US, "%d", (int) device.getPsiInfo().getPpm()));
            } else if (textPpm.length() == 2) {
                mTextPPM.setText("0" + textPpm);
            } else {
                mTextPPM.setText("00" + textPpm);
            }


            mTexttemp.setText(AppUtils.getTemperatureFormatted(device.getPsiInfo().getTemperature()));

            mTextHumi.setText(AppUtils.getHumidityFormatted(device.getPsiInfo().getHumidity()));
        }

        defaultSelect();

        loadGraphRange(typeDay);

        initChart();
        initChartTemHumi();
    }


    /**
     * Each range tab highlights itself and loads its range. The selected chart mode is kept,
     * because listGraph redraws according to selectedMode.
     */
    @OnClick(R.id.txt_day)
    public void selectDay() {

        selectTime(mDay);
        loadGraphRange(GraphFragment.typeDay);
    }

    @OnClick(R.id.txt_week)
    public void selectWeek() {

        selectTime(mWeek);

        loadGraphRange(GraphFragment.typeWeek);
    }

    @OnClick(R.id.txt_month)
    public void selectMonth() {

        selectTime(mMonth);

        loadGraphRange(GraphFragment.typeMonth);
    }

    @OnClick(R.id.txt_year)
    public void selectYear() {

        selectTime(mYear);

        loadGraphRange(GraphFragment.typeYear);
    }

    @OnClick(R.id.txt_all)
    public void selectAll() {

        selectTime(mAll);

        loadGraphRange(GraphFragment.typeAll);
    }

    /**
     * Clears the highlight on all five range tabs, then applies it to the given one, so exactly
     * one tab is highlighted.
     */
    public void selectTime(View view) {
        mDay.setBackground(null);
        mWeek.setBackground(null);
        mMonth.setBackground(null);
        mYear.setBackground(null);
        mAll.setBackground(null);
        view.setBackground(getResources().getDrawable(R.drawable.border_device_graph));


    }

    /**
     * Error callback from the presenter; the message is only toasted and the charts are left
     * unchanged.
     */
    @Override
    public void showMesgError(String msg) {
        showToast(msg);
    }

    /**
     * Empty-result callback. Both charts are given an empty dataset and their no-data text is set
     * to the no_event string, then the same message is toasted.
     */
    @Override
    public void showMesengerNull() {
        List<Entry> values = new ArrayList<>();
        LineDataSet lineDataSet = new LineDataSet(values, "DataSet 1");
        mChart.setNoDataText(AndroidApplication.getStringResource(R.string.no_event));
        mChartTempHumi.setNoDataText(AndroidApplication.getStringResource(R.string.no_event));
        // One LineData instance is set on both charts. Each chart has its own copy of the data
        // reference but draws an empty line.
        LineData lineData = new LineData(lineDataSet);
        mChart.setData(lineData);
        mChart.invalidate();
        mChartTempHumi.setData(lineData);
        mChartTempHumi.invalidate();
        showToast(AndroidApplication.getStringResource(R.string.no_event));
    }

    /**
     * Switches to the PPM chart. It clears both toggle flags, styles PPM as active, and sets mode
     * 0. If data is loaded, it redraws the PPM graph after the view's pending work.
     */
    @OnClick(R.id.layout_contail_ppm)
    public void selectPPM() {

        tempSelected = false;
        humiSelected = false;
        int color;
        // In appearance mode 2 the active colour comes from the device's current PPM via
        // SettingUtils. Otherwise, or without device readings, a fixed colour resource is used.
        if (new SettingPreferences().getAppearanceMode() == 2
                && device != null && device.getPsiInfo() != null) {
            color = SettingUtils.getAirQualityColorResIdFromPpm((int)device.getPsiInfo().getPpm());

        }else{
            color = R.color.ap_graph_bottom_bar_temperature_active_text_color;
        }
        mTextPPM.setTextColor(AndroidApplication.getIntColor(getActivity(), color));
        mTextAvgPm.setTextColor(AndroidApplication.getIntColor(getActivity(), color));

        mTexttemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_inactive_text_color));
        mTextAvgTemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_inactive_text_color));

        mTextHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_inactive_text_color));
        mTextAvgHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_inactive_text_color));

        mLayoutGraphTemHum.setVisibility(View.GONE);
        mLayoutPPM.setVisibility(View.VISIBLE);

        selectOption(mContainerPPM);
        hideShowTutorialLine(mLayoutPm25);
        selectedMode = 0;

        if (graphData != null) {
            // Posted rather than called inline, because drawPpmGraph sizes its gradient from
            // mChart.getHeight(), which needs the chart laid out.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    drawPpmGraph(graphData);
                }
            });

        }
    }

    /**
     * Description : select temp
     */
    @OnClick(R.id.layout_container_temp)
    public void selectTemp() {
        // Toggles the temperature line. If temperature is off, it turns it on, either alone or
        // next to humidity (mode 3). If both are on, it turns temperature off and leaves humidity
        // (mode 2). If only temperature is on, the click keeps it, because the last line cannot be
        // toggled off.
        mLayoutGraphTemHum.setVisibility(View.VISIBLE);
        mLayoutPPM.setVisibility(View.GONE);
        mTextPPM.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_ppm_inactive_text_color));
        mTextAvgPm.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_ppm_inactive_text_color));
        mContainerPPM.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
        selectedMode = 1;

        // Only the both-on case changes anything in this branch. With temperature alone on,
        // nothing is redrawn and selectedMode stays 1.
        if (tempSelected) {
            if (humiSelected) {
                mChartTempHumi.fitScreen();
                mContainerTemp.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
                mTexttemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_inactive_text_color));
                mTextAvgTemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_inactive_text_color));
                tempSelected = false;
                selectedMode = 2;
                mLayoutTemp.setVisibility(View.GONE);

                if (graphData != null) {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    // Reuses the humidity line built earlier instead of rebuilding it from
                    // graphTemps.
                    dataSets.add(humiDataSet);
                    LineData lineData = new LineData(dataSets);
                    lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                    lineData.setValueTextSize(9f);
                    mChartTempHumi.setData(lineData);
                    mChartTempHumi.invalidate();
                }

            }

        } else {

            // Temperature was off: show its indicator and draw a fresh temperature-only line
            // before setting the flag.
            hideShowTutorialLine(mLayoutTemp);
            mContainerTemp.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_active_bg_color));

            mTexttemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));
            mTextAvgTemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));

            if (graphData != null) {
                mChartTempHumi.fitScreen();
                setupTempDataSet(graphData);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(tempDataSet);
                LineData lineData = new LineData(dataSets);
                lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                lineData.setValueTextSize(9f);
                mChartTempHumi.setData(lineData);
                mChartTempHumi.invalidate();
            }
            // Set after drawing, so the check below sees the new state and can upgrade to the
            // combined view.
            tempSelected = true;

        }
        // Reached with both flags true only when temperature was just turned on while humidity was
        // already on. The temperature-only data set above is then replaced with both lines and
        // mode 3.
        if (tempSelected) {
            if (humiSelected) {
                mLayoutHumidity.setVisibility(View.VISIBLE);
                mLayoutTemp.setVisibility(View.VISIBLE);
                mChartTempHumi.fitScreen();
                mTexttemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));
                mTextAvgTemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));
                mTextHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));
                mTextAvgHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));
                selectedMode = 3;

                if (graphData != null) {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(tempDataSet);
                    dataSets.add(humiDataSet);


                    LineData lineData = new LineData(dataSets);
                    lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                    lineData.setValueTextSize(9f);
                    mChartTempHumi.setData(lineData);
                    mChartTempHumi.invalidate();
                }

            }

        }
    }


    /**
     * Description : select humi
     */
    @OnClick(R.id.layout_container_humi)
    public void selectHumi() {

        // Mirror of selectTemp for the humidity line, with the roles of the two flags and datasets
        // swapped. Clicking it when humidity is the only line on leaves everything as it is.
        mLayoutGraphTemHum.setVisibility(View.VISIBLE);
        mLayoutPPM.setVisibility(View.GONE);
        mTextPPM.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_ppm_inactive_text_color));
        mTextAvgPm.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_ppm_inactive_text_color));
        mContainerPPM.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
        selectedMode = 2;
        // With both on, this turns humidity off and leaves temperature on (mode 1). With humidity
        // alone on, nothing changes.
        if (humiSelected) {

            if (tempSelected) {
                mContainerHumi.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
                mTextHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_inactive_text_color));
                mTextAvgHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_inactive_text_color));
                humiSelected = false;
                selectedMode = 1;
                mLayoutHumidity.setVisibility(View.GONE);

                if (graphData != null) {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    // Reuses the temperature line built earlier, keeping its Celsius or Fahrenheit
                    // values as they were when it was built.
                    dataSets.add(tempDataSet);
                    LineData lineData = new LineData(dataSets);
                    lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                    lineData.setValueTextSize(9f);
                    mChartTempHumi.fitScreen();
                    mChartTempHumi.setData(lineData);
                    mChartTempHumi.invalidate();


                }

            }

        } else {

            hideShowTutorialLine(mLayoutHumidity);
            mContainerHumi.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_active_bg_color));
            mTextHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));
            mTextAvgHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));

            if (graphData != null) {
                mChartTempHumi.fitScreen();
                setupHumiDataSet(graphData);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(humiDataSet);
                LineData lineData = new LineData(dataSets);
                lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                lineData.setValueTextSize(9f);
                mChartTempHumi.setData(lineData);
                mChartTempHumi.invalidate();
            }
            humiSelected = true;
        }
        // Both flags true here means humidity was just turned on next to temperature. Both
        // indicators are shown and the combined data replaces the humidity-only data.
        if (tempSelected) {
            if (humiSelected) {

                mTexttemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));
                mTextAvgTemp.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_temperature_active_text_color));
                mTextHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));
                mTextAvgHumi.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_humidity_active_text_color));
                mLayoutHumidity.setVisibility(View.VISIBLE);
                mLayoutTemp.setVisibility(View.VISIBLE);
                selectedMode = 3;
                if (graphData != null) {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(tempDataSet);
                    dataSets.add(humiDataSet);
                    LineData lineData = new LineData(dataSets);
                    lineData.setValueTextColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_text_color));
                    lineData.setValueTextSize(9f);
                    mChartTempHumi.fitScreen();
                    mChartTempHumi.setData(lineData);
                    mChartTempHumi.invalidate();
                }

            }

        }


    }

    /**
     * Sets the axis label count to the number of points, e.g. 24 points ask for 24 labels, then
     * redraws the given chart. graphTemps must already be loaded.
     */
    public void setPoint(XAxis xAxis, LineChart chart) {
        xAxis.setLabelCount(graphTemps.size());
        chart.invalidate();
    }

    /**
     * Marks all three bottom-bar containers inactive, then the given one active, so only one shows
     * the active background.
     */
    public void selectOption(ViewGroup container) {
        mContainerHumi.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
        mContainerPPM.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
        mContainerTemp.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_inactive_bg_color));
        container.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.ap_graph_bottom_bar_active_bg_color));
    }





}
