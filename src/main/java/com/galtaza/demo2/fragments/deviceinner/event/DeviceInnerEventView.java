/*
 * Callbacks the event presenter drives: the timeline list, the loading state, toasts and removal
 * of a deleted event.
 */
package com.galtaza.demo2.fragments.deviceinner.event;

import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.List;

public interface DeviceInnerEventView {
  void showTimelineList(List<TimelineEvent> mCachedEventList);

  void showLoading(boolean isShow);

  void showToast(String message);

  void removeCachedEventList();
}
