/*
 * Displays the showcase_cleaning_one tutorial page and lets the user skip the tutorial from its
 * bottom action. onSkipTutorialClick delegates through skipTutorial to a
 * TutorialCleaningEightPresenter, which posts a SkipTutorEvent for ShowcaseCleaningPresenter to
 * forward to its view. The presenter is created in onCreate, which runs before onCreateView, so it
 * is set by the time a click can happen.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialCleaningOneFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    public static TutorialCleaningOneFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningOneFragment fragment = new TutorialCleaningOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorialCleaningEightPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_cleaning_one, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing to the base class's handling of the created view.
        super.onViewCreated(view, savedInstanceState);
    }


    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }
}
