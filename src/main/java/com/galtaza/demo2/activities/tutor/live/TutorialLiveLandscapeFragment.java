/*
 * Shows the landscape-mode page of the live tutorial; its "got it" button asks a Tutor1Presenter
 * to move on. The presenter is created in onCreate, and the TutorialView1 callbacks for sensor
 * pairing, camera and banner do nothing on this page.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.Tutor1Presenter;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialView1;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialLiveLandscapeFragment extends ButterKnifeFragment implements TutorialView1 {


    private Tutor1Presenter presenter;

    /**
     * Arguments are an empty Bundle; the page reads no input.
     */
    public static TutorialLiveLandscapeFragment newInstance() {
        Bundle bundle = new Bundle();
        TutorialLiveLandscapeFragment fragment = new TutorialLiveLandscapeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delegates to the presenter, so the button works only after onCreate has created it.
     */
    private void nextTutorial() {
        presenter.nextTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Tutor1Presenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_live_landscape, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Despite the handler's name, the click advances through nextTutorial rather than skipping.
     */
    @OnClick(R.id.tutorial_got_it)
    public void onSkipTutorialClick() {
        nextTutorial();
    }

    /**
     * Callbacks required by TutorialView1; none of them has any effect here.
     */
    @Override
    public void onDrawPairingSensor(int[] location) {
    }

    @Override
    public void onDrawViewCamera(int[] location) {
    }

    @Override
    public void onLoadBanner(String url) {

    }
}
