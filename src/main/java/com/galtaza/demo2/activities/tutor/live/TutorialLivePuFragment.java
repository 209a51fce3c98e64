/*
 * Shows one of two tutorial tip pages, chosen by screenType from the arguments, and asks a
 * Tutor1Presenter to advance when the bottom action text is tapped. The TutorialView1 callbacks
 * and the lifecycle overrides add nothing beyond the superclass.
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
import com.galtaza.demo2.activities.tutor.tutor1.TutorialView1;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialLivePuFragment extends ButterKnifeFragment implements TutorialView1 {
  public static final int HINT_1 = 0;
  public static final int HINT_2 = 1;

  /**
   * Read from the arguments in onCreateView.
   */
  int screenType;
  private Tutor1Presenter presenter;
  @BindView(R.id.text_action_bottom)
  TextView mActionText;

  public static TutorialLivePuFragment newInstance(int screenType) {
    return newInstance(screenType, false /* lastIndex */);
  }


  private void nextTutorial() {
    presenter.nextTutorial();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each fragment instance gets a fresh presenter, which must exist before any tap reaches
    // nextTutorial.
    presenter = new Tutor1Presenter();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    screenType = getArguments().getInt("screenType");
    // Only HINT_1 and HINT_2 map to a layout, and any other screenType yields id 0, so callers
    // must pass one of these two.
    int layoutId = screenType == HINT_1 ? R.layout.tutorial_live_pu_tip_1
        : screenType == HINT_2 ? R.layout.tutorial_live_pu_tip_2
         : 0;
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
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDrawViewCamera(int[] location) {

  }

  @Override
  public void onLoadBanner(String url) {

  }

  @Override
  public void onDrawPairingSensor(int[] location) {

  }
  /**
   * Stores screenType under the key that onCreateView reads. onCreateView dereferences
   * getArguments without a null check, so build the fragment through this factory.
   */
  public static TutorialLivePuFragment newInstance(int screenType, boolean lastIndex) {
    Bundle args = new Bundle();
    args.putInt("screenType", screenType);
    args.putBoolean("lastIndex", lastIndex);
    TutorialLivePuFragment fragment = new TutorialLivePuFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
