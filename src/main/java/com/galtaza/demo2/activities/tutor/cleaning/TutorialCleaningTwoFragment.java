/*
 * Inflates showcase_cleaning_two and sends taps on its bottom text to skipTutorial on a
 * TutorialCleaningEightPresenter. onCreate builds the presenter before the view exists, so the
 * field is already filled when onViewCreated sets the click listener.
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
 * Cleaning tutorial page two. Like the other pages it uses TutorialCleaningEightPresenter, so its
 * bottom action skips the tutorial.
 */
public class TutorialCleaningTwoFragment extends ButterKnifeFragment {

    private TutorialCleaningEightPresenter presenter;

    /**
     * An empty Bundle is set as the arguments, so later callers can add to getArguments without a
     * null check.
     */
    public static TutorialCleaningTwoFragment newInstance() {
        Bundle args = new Bundle();
        TutorialCleaningTwoFragment fragment = new TutorialCleaningTwoFragment();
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
        return inflater.inflate(R.layout.showcase_cleaning_two, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup gives a null view if showcase_cleaning_two has no text_action_bottom, and the
        // call then fails.
        view.findViewById(R.id.text_action_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skipTutorial();
            }
        });
    }
}
