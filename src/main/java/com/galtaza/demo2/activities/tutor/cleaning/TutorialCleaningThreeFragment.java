/*
 * Inflates the third cleaning tutorial page and routes a tap on its bottom text to
 * TutorialCleaningEightPresenter.skipTutorial. The presenter is created in onCreate, before
 * onViewCreated installs the click listener, so the listener always finds it set.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

/**
 * Cleaning tutorial page three. Like the other pages it uses TutorialCleaningEightPresenter, so its
 * bottom action skips the tutorial.
 */
public class TutorialCleaningThreeFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    /**
     * Attaches an empty argument bundle, so getArguments returns non-null for any code that later
     * adds to it.
     */
    public static TutorialCleaningThreeFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningThreeFragment fragment = new TutorialCleaningThreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorialCleaningEightPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_cleaning_three, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain text_action_bottom; a missing id yields a null view, and setting
        // the listener then fails.
        view.findViewById(R.id.text_action_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skipTutorial();
            }
        });
    }
}
