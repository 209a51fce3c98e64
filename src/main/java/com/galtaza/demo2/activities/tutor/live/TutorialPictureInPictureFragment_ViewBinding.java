/*
 * Connects the bottom action view of TutorialPictureInPictureFragment's layout to its
 * onSkipTutorialClick handler, and removes that link on unbind. The constructor is annotated to
 * run on the UI thread against the inflated root view.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialPictureInPictureFragment_ViewBinding implements Unbinder {
    private TutorialPictureInPictureFragment fragment;

    private View skipButtonView;

    @UiThread
    public TutorialPictureInPictureFragment_ViewBinding(TutorialPictureInPictureFragment fragment, View source) {
        this.fragment = fragment;

        // findRequiredView throws if the layout has no text_action_bottom view, and the quoted
        // string names the target method in that error.
        skipButtonView = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
        skipButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSkipTutorialClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        skipButtonView.setOnClickListener(null);
        skipButtonView = null;
    }
}
