/*
 * Common base for timeline rows: each subclass fills its views from a TimelineEvent when bindEvent
 * is called.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

public abstract class DeviceEventViewHolder extends RecyclerView.ViewHolder {
  public DeviceEventViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bindEvent(TimelineEvent event);
}
