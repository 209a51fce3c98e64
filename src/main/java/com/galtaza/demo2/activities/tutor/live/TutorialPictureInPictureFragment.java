/*
 * Shows the picture-in-picture tutorial page from a static layout and lets the user leave the
 * tutorial. A tap on the bottom action view, wired by
 * TutorialPictureInPictureFragment_ViewBinding, calls onSkipTutorialClick, which asks
 * Tutor1Presenter to post a SkipTutorEvent. The presenter is created in onCreate, so it exists
 * before any click can reach it. The TutorialView1 callbacks have empty bodies.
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

public class TutorialPictureInPictureFragment extends ButterKnifeFragment implements TutorialView1 {
    private Tutor1Presenter presenter;

    public TutorialPictureInPictureFragment() {
    }

    /**
     * Attaches an empty argument Bundle, so getArguments() returns non-null for instances built
     * through this factory.
     */
    public static TutorialPictureInPictureFragment newInstance() {
        Bundle args = new Bundle();
        TutorialPictureInPictureFragment fragment = new TutorialPictureInPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Tutor1Presenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself,
        // and container only supplies layout parameters here.
        return inflater.inflate(R.layout.fragment_tutorial_picture_in_picture, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    @Override
    public void onDrawViewCamera(int[] viewCameraArray) {

    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDrawPairingSensor(int[] pairingArray) {

    }

    @Override
    public void onLoadBanner(String path) {

    }

}
