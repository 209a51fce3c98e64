package com.galtaza.demo2.base.fragment;

import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;

import com.android.appkit.ActionBarMode;
import com.android.appkit.event.FragmentDoAttachEvent;
import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.R;

/**
 * Turns a show event into an attach request for the main activity (the online counterpart of
 * OfflineFragmentPluginController). The screen slides in from the right and slides back out to
 * the right on back, unless a controller overrides an animation. Each controller subscribes its
 * own show event and hands it to onEvent.
 */
public abstract class AnimatingFragmentPluginController<ShowFragmentEvent, FragmentType extends Fragment>
        extends EventPostingPresenter {

    public void onEvent(ShowFragmentEvent showFragmentEvent) {
        FragmentType fragment = createFragment(showFragmentEvent);
        // Arguments are created when absent so the mode can always be stored.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putSerializable(ActionBarMode.BUNDLE_ID, createActionBarMode());
        FragmentDoAttachEvent attachEvent = new FragmentDoAttachEvent(fragment, shouldBeAddedToBackStack(),
                createActionBarTitle(), doAddAction());
        attachEvent.setAnimations(
                createEnterAnimationResId(),
                createExitAnimationResId(),
                createPopEnterAnimationResId(),
                createPopExitAnimationResId());
        post(attachEvent);
    }

    /**
     * True adds over the container; false replaces its contents.
     */
    protected abstract boolean doAddAction();

    /**
     * False makes the activity clear the back stack and treat the fragment as home.
     */
    protected abstract boolean shouldBeAddedToBackStack();

    protected abstract FragmentType createFragment(ShowFragmentEvent showFragmentEvent);

    protected String createActionBarTitle() {
        return "";
    }

    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @AnimRes
    protected int createEnterAnimationResId() {
        return R.anim.slide_in_right;
    }

    @AnimRes
    protected int createExitAnimationResId() {
        return R.anim.slide_out_left;
    }

    @AnimRes
    protected int createPopEnterAnimationResId() {
        return R.anim.slide_in_left;
    }

    @AnimRes
    protected int createPopExitAnimationResId() {
        return R.anim.slide_out_right;
    }
}
