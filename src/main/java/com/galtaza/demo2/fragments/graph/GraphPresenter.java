/*
 * Drives the graph screen. It turns a chosen time range into start and end epoch seconds, posts a
 * DataGraphEvent on the event bus and shows a loading state. When a DataGraphInfoReturnEvent
 * arrives, it hides loading and routes the result to the error, data or empty view callback.
 * graphType is saved on each load and read back on the reply, so a result is tagged with the most
 * recently requested range.
 */
package com.galtaza.demo2.fragments.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DataGraphEvent;
import com.galtaza.demo2.events.DataGraphInfoReturnEvent;
import com.galtaza.demo2.models.responses.GraphData;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.DateTime;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class GraphPresenter extends EventListeningPresenter<GraphView> {
    private SharedPreferences preferences;
    private String startTime;
    private String endTime;
    /**
     * The last requested range type, 0 until loadTodayEvent runs; onEvent passes it to the view.
     */
    int graphType = 0;

    public GraphPresenter(Context context) {
        // Private settings file; only the debug-graph flag is read from it.
        preferences = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        startTime = CalendarUtils.convertToUtcTime(CalendarUtils.getDateStartTime(CalendarUtils.getCurrentTime()), "yyyy-MM-dd HH:mm");
        endTime = CalendarUtils.convertToUtcTime(CalendarUtils.getDateEndTime(CalendarUtils.getCurrentTime()), "yyyy-MM-dd HH:mm");
    }

    /**
     * Takes epoch seconds and multiplies by 1000 for Date. It formats in the default time zone at
     * minute precision; for example, 60 gives "1970-01-01 00:01" in a UTC zone.
     */
    public String convertTime(long time) {
        Date date = new Date(time * 1000);
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }




    /**
     * The debug flag travels inside the request event. The loading state turns on right after
     * posting and is cleared by onEvent.
     */
    public void loadDeviceList(String deviceId, long startTime, long endTime, int graphType) {
        boolean showDebugCamera = preferences.getBoolean("Show_debug_graph_info", false);
        post(new DataGraphEvent(deviceId, startTime, endTime, graphType, showDebugCamera));
        view.showLoading(true);
    }

    /**
     * Types: 1 is today, 2 is 7 days back, 3 is 30, 4 is 365, and 5 sends 0,0 for the whole
     * history. Each range ends at the end of today. Any other type posts nothing and shows no
     * loading state, but graphType is still updated.
     */
    public void loadTodayEvent(int graphType, String deviceId) throws ParseException {
        startTime = CalendarUtils.convertToUtcTime(CalendarUtils.getDateStartTime(CalendarUtils.getCurrentTime()), "yyyy-MM-dd HH:mm");
        // Calendar millis are divided by 1000, because requests carry epoch seconds.
        long startT = CalendarUtils.getDateStartTime(CalendarUtils.getCurrentTime()).getTimeInMillis() / 1000;
        long endT = CalendarUtils.getDateEndTime(CalendarUtils.getCurrentTime()).getTimeInMillis() / 1000;
        this.graphType = graphType;
        switch (graphType) {
            case 1:
                loadDeviceList(deviceId, startT, endT, graphType);
                break;
            case 2:
                // The start of today goes through a minute-precision string, goes back 7 days, and
                // is converted to seconds. A midnight start gives the midnight 7 days earlier.
                Date startTime7 = DateTime.getInstance().lastNDays(DateTime.getInstance().convertStringToDate(convertTime(startT), "yyyy-MM-dd HH:mm"), 7);
                long starTime = startTime7.getTime() / 1000;
                loadDeviceList(deviceId, starTime, endT, graphType);
                break;
            case 3:
                Date startTime30 = DateTime.getInstance().lastNDays(DateTime.getInstance().convertStringToDate(convertTime(startT), "yyyy-MM-dd HH:mm"), 30);
                long starTime30 = startTime30.getTime() / 1000;
                loadDeviceList(deviceId, starTime30, endT, graphType);
                break;
            case 4:
                Date startTime365 = DateTime.getInstance().lastNDays(DateTime.getInstance().convertStringToDate(convertTime(startT), "yyyy-MM-dd HH:mm"), 365);
                long starTime365 = startTime365.getTime() / 1000;
                loadDeviceList(deviceId, starTime365, endT, graphType);
                break;
            case 5:
                loadDeviceList(deviceId, 0, 0, graphType);
                break;
        }
    }

    /**
     * Replies can arrive after the view detaches, so a null view is ignored.
     */
    @Subscribe
    public void onEvent(DataGraphInfoReturnEvent event) {
        if (view == null) {
            return;
        }
        view.showLoading(false);
        if (event.getError() != null) {
            view.showMesgError(event.getError().getMessage());
        } else {
            GraphData graphData = event.getListDataGraph();
            // A reply counts as data only if it has at least one detail entry; a null or empty
            // result shows the empty message.
            if (graphData != null && graphData.getDetaiGraphInfo().size() > 0) {
                Log.d("test", "onEvent: ");
                view.listGraph(graphData, graphType);
            } else {
                view.showMesengerNull();
            }
        }
    }

    /**
     * Subscribing to Object accepts any posted event and does nothing with it.
     */
    @Subscribe
    public void onEvent(Object event) {

    }

}
