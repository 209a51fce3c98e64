/*
 * Routes ViewPager transform callbacks to pages whose view tag holds a
 * CustomAnimationPageTransformerDelegate, and leaves all other pages untouched.
 */
package com.galtaza.demo2.intro.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * This class make sure each Fragment can do custom animation with suitable callbacks
 */
public class CustomAnimationPageTransformer implements ViewPager.PageTransformer {
  @Override
  public void transformPage(View page, float position) {
    if (page.getTag() instanceof CustomAnimationPageTransformerDelegate) {
      CustomAnimationPageTransformerDelegate delegate = (CustomAnimationPageTransformerDelegate)page.getTag();

      // Only an offset of exactly 0 counts as selected. Offsets of magnitude 1 or more are off
      // screen, and anything in between, such as -0.3, goes to onPageScrolled.
      if (position == 0f) {
        delegate.onPageSelected();
      } else if ((position <= -1) || (position >= 1)) {
        delegate.onPageInvisible(position);
      } else {
        delegate.onPageScrolled(page, position);
      }
    }
  }
}
