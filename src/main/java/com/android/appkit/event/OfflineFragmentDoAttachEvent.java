package com.android.appkit.event;

import androidx.fragment.app.Fragment;

/**
 * Asks the activity to show a fragment: added over or replacing its container's contents, on the
 * back stack or as the new home, with its title and animations (0 means none).
 */
public class OfflineFragmentDoAttachEvent {

    public Fragment fragment;
    public boolean addToBackStack;
    public String actionBarTitle;
    public boolean doAddAction;
    public int enterAnimation;
    public int exitAnimation;
    public int popEnterAnimation;
    public int popExitAnimation;

    public OfflineFragmentDoAttachEvent(Fragment fragment, boolean addToBackStack, String actionBarTitle, boolean doAddAction) {
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
        this.actionBarTitle = actionBarTitle;
        this.doAddAction = doAddAction;
    }

    public void setAnimations(int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        this.popEnterAnimation = popEnterAnimation;
        this.popExitAnimation = popExitAnimation;
    }
}
