/*
 * Shows the button page of the dashboard tutorial and turns a tap on its bottom action text into a
 * skip request. The tap reaches onSkipTutorialClick through the generated binding, which forwards
 * it to TutorDashboardMenuPresenter. That presenter posts SkipTutorEvent, so the parent showcase
 * finishes the tutorial. The presenter is created in onCreate and is started and stopped with the
 * view.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialButtonAPFragment extends ButterKnifeFragment implements TutorialDashboardMenuView {

    private TutorDashboardMenuPresenter presenter;

    public static TutorialButtonAPFragment newInstance() {
        Bundle args = new Bundle();

        TutorialButtonAPFragment fragment = new TutorialButtonAPFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorDashboardMenuPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_buttion_ap_tutorail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with presenter.stop() in onDestroyView.
        presenter.start(this);
    }
}
