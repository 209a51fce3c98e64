/*
 * Hosts the tutorial page inflated from showcase_cleaning_serven, whose bottom action skips the
 * tutorial. A tap calls onSkipTutorialClick, which goes through skipTutorial to the page's own
 * TutorialCleaningEightPresenter, and that presenter posts a SkipTutorEvent.
 * ShowcaseCleaningPresenter handles the event by calling skipTutorial on its view if one is
 * attached.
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

public class TutorialCleaningSevenFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    public static TutorialCleaningSevenFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningSevenFragment fragment = new TutorialCleaningSevenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates one presenter per fragment instance; it lives as long as the fragment, even if
        // the view is recreated without a new onCreate.
        presenter = new TutorialCleaningEightPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_cleaning_serven, container, false);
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
