/*
 * Provides the tutorial page inflated from showcase_cleaning_six, whose bottom action skips the
 * tutorial. The click reaches onSkipTutorialClick, which calls skipTutorial. That posts a
 * SkipTutorEvent through a TutorialCleaningEightPresenter made in onCreate, and
 * ShowcaseCleaningPresenter's subscriber asks its view to skip. The page holds no other state.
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

public class TutorialCleaningSixFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    public static TutorialCleaningSixFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningSixFragment fragment = new TutorialCleaningSixFragment();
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
        // Passing false keeps inflate from adding the view to container, which the fragment
        // manager does itself.
        return inflater.inflate(R.layout.showcase_cleaning_six, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }
}
