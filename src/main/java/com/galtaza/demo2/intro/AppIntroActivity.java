/*
 * Runs the intro as two permission pages, auto-start then battery optimization, each with its own
 * background color, with the skip button hidden. On every resume on Android M or later it checks
 * whether the app is exempt from battery optimization; if so, it asks the presenter to post a
 * delayed tutor check and finishes.
 */
package com.galtaza.demo2.intro;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.intro.support.IntroActivity;
import com.galtaza.demo2.utils.SystemUtils;

public class AppIntroActivity extends IntroActivity {
  private AppIntroPresenter presenter;

  @Override
  protected void initialize() {
    //Add auto-start screen.
    addIntroScreen(new AutoStartIntroFragment(), ContextCompat.getColor(this, R.color.auto_start_intro_color));

    //Add optimize battery screen.
    addIntroScreen(new OptimizeBatteryIntroFragment(), ContextCompat.getColor(this, R.color.optimize_battery_intro_color));

    // onResume dereferences presenter, so it has to be assigned before the activity first resumes.
    presenter = new AppIntroPresenter();

    setShowSkipButton(false);
    setShowNextButton(true);
    setSkipButtonTextColor(Color.WHITE);
    setNextButtonBackgroundColor(Color.WHITE);
    setNextButtonIconColor(Color.WHITE);
    setProgressCircleColor(Color.WHITE);

    // The flag is written as true every time initialize runs, and apply saves it asynchronously.
    AppApplication.getAppContext()
        .getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("display_request_permission_screen", true)
        .apply();
  }

  @Override
  protected void onNextPressed(int draggedFrom) {

  }

  @Override
  protected void onDonePressed() {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This also runs on the first resume, so an app that is already exempt leaves the intro at
    // once.
    if (SystemUtils.isMOrLater()) {
      final boolean whitelisted = SystemUtils.isAppInBatteryWhitelist(this, getPackageName());
      if (whitelisted) {
        presenter.showTutorDelayed();
        onDonePressed();
      }
    }
  }

  @Override
  protected void onSkipPressed() {
    finish();
  }
}
