/*
 * Event row holder that adds nothing to DeviceEventItemViewHolder; both construction and binding
 * pass straight to it.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

public class GenericEventItemViewHolder extends DeviceEventItemViewHolder {

  public GenericEventItemViewHolder(View itemView, RequestManager requestManager) {
    super(itemView, requestManager);
  }

  @Override
  public void bindEvent(TimelineEvent event) {
    super.bindEvent(event);
  }
}
