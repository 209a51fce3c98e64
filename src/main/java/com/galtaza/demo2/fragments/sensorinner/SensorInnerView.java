/*
 * Lists the calls the sensor screen's presenter makes: toggling loading, showing a message, and
 * showing the day list and the timeline list.
 */
package com.galtaza.demo2.fragments.sensorinner;

import com.galtaza.demo2.models.SensorTimelineListItem;
import com.galtaza.demo2.models.SwipeTimeListItem;

import java.util.List;

public interface SensorInnerView {
    void showLoading(boolean isLoading);
    void showSnackBar(String msg);
    void showSwipeTimeList(List<SwipeTimeListItem> swipeTimeList);
    void showTimeLineList(List<SensorTimelineListItem> timelineList);
}
