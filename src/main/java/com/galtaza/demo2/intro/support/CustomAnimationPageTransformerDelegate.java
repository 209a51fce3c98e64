package com.galtaza.demo2.intro.support;

import android.view.View;

/**
 * Callbacks from CustomAnimationPageTransformer, chosen by page position: exactly 0, at or beyond
 * ±1, or strictly between.
 */
public interface CustomAnimationPageTransformerDelegate {
  /**
   * Called when page is selected
   */
  void onPageSelected();

  /**
   * Called when page is invisible
   *
   * @param position current offset value
   */
  void onPageInvisible(float position);

  /**
   * Called when page is scrolled. This is the main place where animation code will be put
   *
   * @param page the View of current page
   * @param positionOffset current offset value
   */
  void onPageScrolled(View page, float positionOffset);
}
