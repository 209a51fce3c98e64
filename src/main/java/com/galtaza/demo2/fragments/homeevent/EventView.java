/*
 * Declares what EventPresenter asks of the event screen: the loading state, the timeline list with
 * a load-more flag, the device list, empty and week view toggles, delete-mode dialogs and toasts,
 * the calendar date and server error text.
 */
package com.galtaza.demo2.fragments.homeevent;

import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.List;

public interface EventView {
    void showLoading(boolean show);

    /**
     * showLoadMoreSegment receives the presenter's canLoadMore, which becomes false once
     * currentPage reaches -1.
     */
    void showEventList(List<TimelineEvent> eventList, boolean showLoadMoreSegment);

    void setDeviceList(List<SmartDevice> deviceList);

    void removeCachedEventList();

    void showToast(String message);

    void showSnackBar(String message);

    void showNoEventView();

    void hideNoEventView();

    void hideWeekView();

    void showWeekView();

    void showConfirmDeleteDialog();

    void dismissDeletingDialog();

    void showDeletingDialog();

    void cancelDeleteMode();

    void showDeletedSuccessToast();

    void updateCalendar(String nowDate);

    void showResponeServerFaile(String message);
}
