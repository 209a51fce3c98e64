package com.galtaza.demo2.base.fragment;

import androidx.fragment.app.Fragment;

import com.android.appkit.controller.OfflineFragmentPluginController;
import com.galtaza.demo2.R;

/**
 * Offline screens that slide in from the right and slide back out to the right on back.
 * Controllers can still override any of the four animations.
 */
public abstract class AnimatingOfflineFragmentPluginController<ShowFragmentEvent, FragmentType extends Fragment>
        extends OfflineFragmentPluginController<ShowFragmentEvent, FragmentType> {

    @Override
    protected int createEnterAnimationResId() {
        return R.anim.slide_in_right;
    }

    @Override
    protected int createExitAnimationResId() {
        return R.anim.slide_out_left;
    }

    @Override
    protected int createPopEnterAnimationResId() {
        return R.anim.slide_in_left;
    }

    @Override
    protected int createPopExitAnimationResId() {
        return R.anim.slide_out_right;
    }
}
