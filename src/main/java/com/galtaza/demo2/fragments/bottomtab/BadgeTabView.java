/*
 * Compound view that shows a tab icon with an optional count badge; every constructor inflates its
 * own layout into itself and binds the icon and count views.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class BadgeTabView extends RelativeLayout {
  @BindView(R.id.img_badge_icon) ImageView mBadgeImg;
  @BindView(R.id.text_badge_count) TextView mBadgeNumberText;

  public BadgeTabView(Context context) {
    super(context);
    initView(context);
  }

  public BadgeTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BadgeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);

  }

  @TargetApi(21)
  public BadgeTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    // attachToRoot true makes this RelativeLayout the parent of the inflated children, so
    // ButterKnife.bind(this) can find them by id.
    LayoutInflater.from(context).inflate(R.layout.badge_tab_custom_view, this, true);
    ButterKnife.bind(this);
  }

  public void setBadgeIcon(int iconResId) {
    this.mBadgeImg.setImageResource(iconResId);
    requestLayout();// force to update layout when data is changed
  }

  public void setBadgeNumber(int number) {
    // Only positive counts are shown: 5 shows "5", while 0 or a negative number hides the text
    // with GONE so it takes no space.
    if (number > 0) {
      this.mBadgeNumberText.setVisibility(VISIBLE);
      this.mBadgeNumberText.setText(String.valueOf(number));
    }
    else {
      this.mBadgeNumberText.setVisibility(GONE);
    }
    requestLayout();// force to update layout when data is changed
  }
}
