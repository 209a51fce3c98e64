/*
 * Turns a show event into a posted OfflineFragmentDoAttachEvent: the subclass builds the fragment,
 * its arguments receive the chosen action bar mode, and the event carries the back stack, title,
 * add-or-replace and animation choices. BaseOfflineFragmentActivity consumes that event and
 * performs the transaction.
 */
package com.android.appkit.controller;

import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;

import com.android.appkit.ActionBarMode;
import com.android.appkit.event.OfflineFragmentDoAttachEvent;
import com.android.appkit.presenter.EventPostingPresenter;

public abstract class OfflineFragmentPluginController<ShowFragmentEvent  , FragmentType extends Fragment> extends EventPostingPresenter {

    public void onEvent(ShowFragmentEvent showFragmentEvent) {
        // Each show event produces exactly one posted attach event.
        postAttachEvent(showFragmentEvent);

    }

    private void postAttachEvent(Object showFragmentEvent) {
        FragmentType fragment =  createFragment((ShowFragmentEvent) showFragmentEvent);
        // A fragment created without arguments gets an empty Bundle so the mode can be stored; any
        // mode already there is overwritten.
        if(fragment.getArguments() == null){
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putSerializable(ActionBarMode.BUNDLE_ID, createActionBarMode());
        OfflineFragmentDoAttachEvent offlineFragmentDoAttachEvent = new OfflineFragmentDoAttachEvent(fragment, shouldBeAddedToBackStack(), createActionBarTitle(), doAddAction());
        offlineFragmentDoAttachEvent.setAnimations(
                createEnterAnimationResId(),
                createExitAnimationResId(),
                createPopEnterAnimationResId(),
                createPopExitAnimationResId());
        post(offlineFragmentDoAttachEvent);
    }

    /**
     * true adds the fragment over what the container holds; false replaces it.
     */
    protected abstract boolean doAddAction();

    @AnimRes
    protected int createEnterAnimationResId() {
        // 0 leaves this transition without an animation; the same holds for the three methods
        // below.
        return 0;
    }


    @AnimRes
    protected int createExitAnimationResId() {
        return 0;
    }


    @AnimRes
    protected int createPopEnterAnimationResId() {
        return 0;
    }


    @AnimRes
    protected int createPopExitAnimationResId() {
        return 0;
    }


    /**
     * false makes the fragment the new home and clears the back stack before it is shown.
     */
    protected abstract boolean shouldBeAddedToBackStack();

    protected abstract FragmentType createFragment(ShowFragmentEvent showFragmentEvent);

    protected String createActionBarTitle() {
        // Defaults to an empty title.
        return "";
    }

    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }
}
