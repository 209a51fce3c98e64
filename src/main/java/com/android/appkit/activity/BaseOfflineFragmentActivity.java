/*
 * Receives attach, detach and clear-back-stack events from the application's event bus on the main
 * thread and turns them into fragment transactions in a container that the subclass chooses.
 * Fragments are tagged, and back stack entries named, with their class name, so later lookups and
 * pops by class find them. An attach that skips the back stack clears it and becomes the home
 * fragment, whose title is kept in a field. Each back stack change refreshes the action bar from
 * the top entry's fragment and breadcrumb title, or from the home fragment once the stack is
 * empty. Bus and listener registration happen in onCreate and are undone in onDestroy.
 */
package com.android.appkit.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.event.OfflineFragmentDoAttachEvent;
import com.android.appkit.event.OfflineFragmentDoDetachEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseOfflineFragmentActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    protected Fragment mHomeFragment;
    protected String mHomeTitle;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachFragmentEvent(OfflineFragmentDoAttachEvent eventDoAttach) {
        // Dialog fragments are shown as dialogs rather than placed in the container, so the back
        // stack flag, title and animations of the event are not used for them.
        if (eventDoAttach.fragment instanceof DialogFragment) {
            showDialogFragment((DialogFragment) eventDoAttach.fragment);
        } else {
            attachFragment(eventDoAttach);
        }
    }

    private void attachFragment(OfflineFragmentDoAttachEvent eventDoAttach) {
        int containerId = getContainerId(eventDoAttach.fragment.getClass());
        // If a fragment of the same class is already present, the stack is popped down to and
        // including the entry with that class name, so the new instance does not sit above an
        // older copy.
        if (findFragmentByName(eventDoAttach.fragment.getClass().getName()) != null) {
            getSupportFragmentManager().popBackStackImmediate(eventDoAttach.fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // An attach without back stack starts from an empty stack.
        if (!eventDoAttach.addToBackStack) {
            clearBackStack();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (eventDoAttach.addToBackStack) {
            transaction.addToBackStack(eventDoAttach.fragment.getClass().getName());
            // The breadcrumb title is stored with the entry because onBackStackChanged reads it
            // back to set the action bar title.
            transaction.setBreadCrumbTitle(eventDoAttach.actionBarTitle);
        } else {
            // Kept so that when the stack later empties, onBackStackChanged can restore this
            // fragment's mode and title.
            mHomeFragment = eventDoAttach.fragment;
            mHomeTitle = eventDoAttach.actionBarTitle;
            updateActionBar(getActionBarMode(mHomeFragment), mHomeFragment, mHomeTitle);
        }
        transaction.setCustomAnimations(eventDoAttach.enterAnimation,
                eventDoAttach.exitAnimation,
                eventDoAttach.popEnterAnimation,
                eventDoAttach.popExitAnimation);
        // add keeps the fragments already in the container underneath; replace removes them first.
        if(eventDoAttach.doAddAction){
            transaction.add(containerId, eventDoAttach.fragment, eventDoAttach.fragment.getClass().getName());
        }else {
            transaction.replace(containerId, eventDoAttach.fragment, eventDoAttach.fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the attach run even after the activity state has been
        // saved, at the cost of losing it if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each pass looks up the fragment tagged with the bottom entry's name; removeFragment then
        // pops inclusively to that name, which also removes every entry above it.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            //1. Retrieve the fragment by its tag
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(0).getName());
            //2. Remove the fragment
            if (fragment != null) {
                removeFragment(fragment, fragment.getTag());
            }
        }
    }

    private Fragment findFragmentByName(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
    }

    private void removeFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        // The inclusive pop by tag also drops the back stack entry named after the fragment and
        // every entry above it.
        getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetachFragmentEvent(OfflineFragmentDoDetachEvent eventDoDetach) {
        // The class name is the tag used at attach time, so a detach names the fragment by its
        // class.
        String fragmentName = eventDoDetach.fragmentClass.getName();
        Fragment fragment = findFragmentByName(fragmentName);
        // A detach for a fragment that is not present does nothing.
        if (fragment == null) {
            return;
        }
        removeFragment(fragment, fragmentName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        // Logs the class name of each event this subscriber receives.
        Log.d("EventBus", object.getClass().getName());
    }

    /**
     * Maps the fragment's class to the view id of the container it goes into; called for every
     * attach that is not a dialog.
     */
    protected abstract int getContainerId(Class<? extends Fragment> eventDoAttach);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets attach events posted from now on reach this activity.
        AndroidApplication.getEvenBusController().registerSubscriber(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearBackStackEvent(FragmentDoClearBackStackEvent eventDoClearBackStack) {
        clearBackStack();
    }

    /**
     * The base version only sets the title and rebuilds the options menu; the mode and fragment
     * are there for subclasses that override it.
     */
    protected void updateActionBar(ActionBarMode actionBarMode, Fragment fragment, String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().invalidateOptionsMenu();
        }
    }

    /**
     * A null fragment, such as before any home attach, or arguments without the key both give
     * HOME_MODE.
     */
    public ActionBarMode getActionBarMode(Fragment fragment) {
        if (fragment != null && fragment.getArguments() != null && fragment.getArguments().getSerializable(ActionBarMode.BUNDLE_ID) != null) {
            return (ActionBarMode) fragment.getArguments().getSerializable(ActionBarMode.BUNDLE_ID);
        } else {
            return ActionBarMode.HOME_MODE;
        }
    }

    public FragmentManager.BackStackEntry getBackStackCurrentItem() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 0) {
            return null;
        } else {
            // The last index is the top of the stack.
            return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
        }
    }

    @Override
    public void onBackStackChanged() {
        if (isBackStackEmpty()) {
            // Before the first attach without back stack, the home fragment and title are still
            // null.
            updateActionBar(getActionBarMode(mHomeFragment), mHomeFragment, mHomeTitle);
        } else {
            FragmentManager.BackStackEntry item = getBackStackCurrentItem();
            // The entry name is the fragment's class name tag, so the lookup finds the fragment it
            // shows; the breadcrumb title was set when it was attached.
            updateActionBar(getActionBarMode(findFragmentByName(item.getName())), findFragmentByName(item.getName()), item.getBreadCrumbTitle().toString());
        }
    }

    protected boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() <= 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        AndroidApplication.getEvenBusController().unregisterSubscriber(this);
    }
}
