/*
 * Shows one tutorial page, inflated from showcase_cleaning_eight, whose bottom action skips the
 * tutorial. A click there runs onSkipTutorialClick, which asks the page's own
 * TutorialCleaningEightPresenter to post a SkipTutorEvent. ShowcaseCleaningPresenter's subscriber
 * for that event calls skipTutorial on its view when one is attached. The presenter is built in
 * onCreate, before any view exists to be clicked.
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

public class TutorialCleaningEightFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    public static TutorialCleaningEightFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningEightFragment fragment = new TutorialCleaningEightFragment();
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.showcase_cleaning_eight, container, false);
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
