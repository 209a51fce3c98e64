/*
 * Shows one page of the preset tutorial, chosen by a screenType passed in the arguments. HINT_1
 * and HINT_2 each have their own layout, and every other value inflates preset_3. HINT_3 and
 * HINT_4 then trim that layout by hiding different hints and marking preset_1 as selected or
 * activated. When lastIndex is set the bottom action reads done, and tapping it asks a
 * Tutor1Presenter to advance.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.Tutor1Presenter;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.utils.AppUtils;

public class TutorialLivePresetFragment extends ButterKnifeFragment {
  @BindView(R.id.dummy_top_indicator_bar)
  View dummyTopIndicatorBar;

  /**
   * Set from the arguments in onCreateView and read afterwards by initView.
   */
  int screenType;
  public static final int HINT_1 = 0;
  public static final int HINT_2 = 1;
  public static final int HINT_3 = 2;
  public static final int HINT_4 = 3;

  private Tutor1Presenter presenter;

  private void initView() {
    updateTopIndicatorVisibility();

    // Any other value, HINT_1 and HINT_2 included, skips both branches and keeps its layout as
    // inflated.
    if (screenType == HINT_3) {
      getView().findViewById(R.id.hint_expand_arrow).setVisibility(View.GONE);
      getView().findViewById(R.id.hint_expand_text).setVisibility(View.GONE);

      getView().findViewById(R.id.hint_calibration_arrow).setVisibility(View.GONE);
      getView().findViewById(R.id.hint_calibration_text).setVisibility(View.GONE);

      // HINT_3 marks preset_1 selected, while HINT_4 marks it activated, so the two pages show
      // different states of the same view.
      getView().findViewById(R.id.preset_1).setSelected(true);
    } else if (screenType == HINT_4) {
      getView().findViewById(R.id.layout_preset_menu).setVisibility(View.GONE);

      getView().findViewById(R.id.hint_press_icon).setVisibility(View.GONE);
      getView().findViewById(R.id.hint_press_text).setVisibility(View.GONE);

      getView().findViewById(R.id.preset_1).setActivated(true);
    }

    // Arguments are required here and in onCreateView, so create the fragment through newInstance.
    if (getArguments().getBoolean("lastIndex")) {
      TextView actionTextView = getView().findViewById(R.id.text_action_bottom);
      actionTextView.setText(R.string.done_label);
    }
  }

  private void hideDummyTopIndicatorBar() {
    if (dummyTopIndicatorBar != null) {
      dummyTopIndicatorBar.setVisibility(View.GONE);
    }
  }

  private void updateTopIndicatorVisibility() {
    if (AppUtils.shouldShowSetupTopIndicator()) {
      showDummyTopIndicatorBar();
    } else {
      hideDummyTopIndicatorBar();
    }
  }

  private void showDummyTopIndicatorBar() {
    if (dummyTopIndicatorBar != null) {
      dummyTopIndicatorBar.setVisibility(View.VISIBLE);
    }
  }

  public static TutorialLivePresetFragment newInstance(int screenType) {
    // Sets lastIndex to false, so the action keeps the text from its layout.
    return newInstance(screenType, false /* lastIndex */);
  }

  private void nextTutorial() {
    presenter.nextTutorial();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new Tutor1Presenter();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    screenType = getArguments().getInt("screenType");
    // Example: screenType 3 (HINT_4) falls through to preset_3, the same layout as HINT_3.
    int layoutId = screenType == HINT_1 ? R.layout.showcase_live_preset_1
        : screenType == HINT_2 ? R.layout.showcase_live_preset_2
        : R.layout.showcase_live_preset_3;
    return inflater.inflate(layoutId, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick(R.id.text_action_bottom)
  public void onSkipTutorialClick() {
    nextTutorial();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView runs only after onCreateView has returned the view, so getView is non-null for its
    // lookups.
    initView();
  }

  /**
   * The keys here must match the ones read in onCreateView and initView.
   */
  public static TutorialLivePresetFragment newInstance(int screenType, boolean lastIndex) {
    Bundle args = new Bundle();
    args.putInt("screenType", screenType);
    args.putBoolean("lastIndex", lastIndex);
    TutorialLivePresetFragment fragment = new TutorialLivePresetFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
