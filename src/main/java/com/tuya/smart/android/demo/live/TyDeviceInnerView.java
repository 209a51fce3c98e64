/*
 * Calls the presenter makes on its screen to show loading, toasts, the event list, load errors and
 * video clarity.
 */
package com.tuya.smart.android.demo.live;

import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.List;

public interface TyDeviceInnerView {
    void showLoading(boolean isShow);

    void showToast(String msg);

    void updateMessageList(List<TimelineEvent> eventList);

    void removeCachedEventList();

    void onLoadMessageListFailed(String msg);

    void updateVideoClarity(int videoClarity);
}
