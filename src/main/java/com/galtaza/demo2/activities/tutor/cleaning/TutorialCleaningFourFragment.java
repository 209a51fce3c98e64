/*
 * Presents a tutorial page from showcase_cleaning_four with a bottom action that skips the
 * tutorial. A tap runs onSkipTutorialClick, then skipTutorial, then the presenter's post of a
 * SkipTutorEvent. ShowcaseCleaningPresenter subscribes to that event and forwards it to its view
 * when one is attached.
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

public class TutorialCleaningFourFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    /**
     * The factory sets an empty argument bundle; no per-page data is passed.
     */
    public static TutorialCleaningFourFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningFourFragment fragment = new TutorialCleaningFourFragment();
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
        // The view is not attached here; the fragment manager places it into container.
        return inflater.inflate(R.layout.showcase_cleaning_four, container, false);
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
