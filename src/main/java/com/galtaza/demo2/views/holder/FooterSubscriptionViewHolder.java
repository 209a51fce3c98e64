/*
 * Timeline footer row with a back-to-top view and an upgrade view; taps on either are forwarded to
 * a listener set through setItemClickListener.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

public class FooterSubscriptionViewHolder extends DeviceEventViewHolder {
  @BindView(R.id.layout_back_to_top)
  public View mBackToTopView;

  @BindView(R.id.layout_upgrade)
  public View mUpgradeView;

  /**
   * May stay null, in which case taps are ignored.
   */
  private OnSubscriptionClickListener clickListener;

  public FooterSubscriptionViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindEvent(TimelineEvent event) {
    // The listener is read when the tap happens, not when binding, so setItemClickListener works
    // before or after bindEvent. The event argument itself is not used.
    mBackToTopView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickBackToTop();
        }
      }
    });

    mUpgradeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClickUpgrade();
        }
      }
    });
  }

  public void setItemClickListener(OnSubscriptionClickListener clickListener){
    this.clickListener = clickListener;
  }

  public interface OnSubscriptionClickListener {
    void onClickBackToTop();
    void onClickUpgrade();
  }
}
