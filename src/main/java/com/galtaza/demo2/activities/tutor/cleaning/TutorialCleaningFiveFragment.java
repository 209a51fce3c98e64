/*
 * Shows a tutorial page inflated from showcase_cleaning_five, whose bottom action skips the whole
 * tutorial. The click runs onSkipTutorialClick, which hands off to the page's own
 * TutorialCleaningEightPresenter. That presenter posts a SkipTutorEvent, which
 * ShowcaseCleaningPresenter's subscriber turns into a skipTutorial call on its view. The presenter
 * exists from onCreate, which runs before the view can be clicked.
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

public class TutorialCleaningFiveFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    public static TutorialCleaningFiveFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningFiveFragment fragment = new TutorialCleaningFiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void skipTutorial() {
        // Throws if called before onCreate, because the presenter is still null then.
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
        return inflater.inflate(R.layout.showcase_cleaning_five, container, false);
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
