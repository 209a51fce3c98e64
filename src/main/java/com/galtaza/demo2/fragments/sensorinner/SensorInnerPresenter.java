/*
 * Builds a day-by-day list for the sensor screen and fetches timeline data over an event bus:
 * loadTimeline shows loading and posts a load event, and the matching return event hides loading
 * and passes its list to the view.
 */
package com.galtaza.demo2.fragments.sensorinner;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SensorTimelineListDoLoadEvent;
import com.galtaza.demo2.events.SensorTimelineListDoReturnEvent;
import com.galtaza.demo2.models.SwipeTimeListItem;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SensorInnerPresenter extends EventListeningPresenter<SensorInnerView> {

    @Subscribe
    public void onEvent(SensorTimelineListDoReturnEvent sensorTimelineEvent) {
        view.showLoading(false);
        view.showTimeLineList(sensorTimelineEvent.getTimelineList());
    }

    public void loadSwipeTime(){
        List<SwipeTimeListItem> swipeTimeList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);

        int startMonth = currentMonth - 2;

        Calendar todayCal = Calendar.getInstance();

        // Starts on day 1 of the month two months back; e.g. on 15 March the first item is 1
        // January and the last is 15 March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -2);

        // calendar keeps the current time of day, read just before todayCal, so today is still
        // added and the following day ends the loop.
        while(!todayCal.before(calendar)){
            swipeTimeList.add(new SwipeTimeListItem(calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.DAY_OF_MONTH), CalendarUtils.showDateWithStringFormat(calendar, "EEEE dd MMMM yyyy")));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if(todayCal.before(calendar)){
                break;
            }
        }

        view.showSwipeTimeList(swipeTimeList);
    }

    public void loadTimeline(String date, int type){
        view.showLoading(true);
        post(new SensorTimelineListDoLoadEvent(date, type));
    }
}
