/*
 * Receives fragment requests from the application's event bus, which the activity joins in
 * onCreate and leaves in onDestroy, and turns each into transactions on the support fragment
 * manager. An attach either pushes a fragment onto the back stack or, when not stacked, empties
 * the stack and makes the fragment the new home. Detach and clear requests remove fragments by tag
 * and pop their entries. Each back-stack change refreshes the action bar from the top entry's
 * breadcrumb title, or from the stored home title once the stack is empty.
 */
package com.android.appkit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoAttachEvent;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.event.FragmentDoDetachEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Online counterpart of BaseOfflineFragmentActivity: shows the fragments that plugin controllers
 * request through FragmentDoAttachEvent. Fragments and back-stack entries are both named by the
 * fragment's class name.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set only by attaches that skip the back stack; onBackStackChanged falls back to this
     * fragment and mHomeTitle when no entry is left.
     */
    protected Fragment mHomeFragment;
    protected String mHomeTitle;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachFragmentEvent(FragmentDoAttachEvent eventDoAttach) {
        // Dialogs show themselves under the class-name tag and skip the back stack, the home state
        // and the container lookup.
        if (eventDoAttach.fragment instanceof DialogFragment) {
            ((DialogFragment) eventDoAttach.fragment).show(getSupportFragmentManager(),
                    eventDoAttach.fragment.getClass().getName());
            return;
        }
        String name = eventDoAttach.fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment of this class already shown is popped first, so one class never stacks twice.
        if (fragmentManager.findFragmentByTag(name) != null) {
            fragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // A non-stacked attach first empties the stack, so the new fragment is the base that later
        // pushes sit on.
        if (!eventDoAttach.addToBackStack) {
            clearBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (eventDoAttach.addToBackStack) {
            transaction.addToBackStack(name);
            // Kept on the entry so onBackStackChanged can restore this title when the entry comes
            // back on top.
            transaction.setBreadCrumbTitle(eventDoAttach.actionBarTitle);
        } else {
            mHomeFragment = eventDoAttach.fragment;
            mHomeTitle = eventDoAttach.actionBarTitle;
            // Set here because no entry is pushed for a home fragment, so no back-stack change
            // would report it.
            updateActionBar(getActionBarMode(mHomeFragment), mHomeTitle);
        }
        transaction.setCustomAnimations(eventDoAttach.enterAnimation, eventDoAttach.exitAnimation,
                eventDoAttach.popEnterAnimation, eventDoAttach.popExitAnimation);
        int containerId = getContainerId(eventDoAttach.fragment.getClass());
        // add leaves the container's current fragments under the new one; replace removes them
        // first.
        if (eventDoAttach.doAddAction) {
            transaction.add(containerId, eventDoAttach.fragment, name);
        } else {
            transaction.replace(containerId, eventDoAttach.fragment, name);
        }
        // Allowing state loss lets a request run after the activity saved its state, at the cost
        // that such a change may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetachFragmentEvent(FragmentDoDetachEvent eventDoDetach) {
        String name = eventDoDetach.fragmentClass.getName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
        if (fragment != null) {
            removeFragment(fragment, name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearBackStackEvent(FragmentDoClearBackStackEvent eventDoClearBackStack) {
        clearBackStack();
    }

    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each pass removes the fragment of the bottom entry, or just pops when no fragment
        // carries that tag, and the inclusive pop takes that entry and those above it, so the
        // count falls until the loop ends.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            String name = fragmentManager.getBackStackEntryAt(0).getName();
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                removeFragment(fragment, name);
            } else {
                fragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    private void removeFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // The pop is immediate, so the back-stack count is already lower when clearBackStack
        // checks it again.
        getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Maps a fragment class to the container view that holds it.
     */
    protected abstract int getContainerId(Class<? extends Fragment> fragmentClass);

    /**
     * This base version sets only the title and rebuilds the options menu; actionBarMode is left
     * to overriding subclasses.
     */
    protected void updateActionBar(ActionBarMode actionBarMode, String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().invalidateOptionsMenu();
        }
    }

    public ActionBarMode getActionBarMode(Fragment fragment) {
        // A null fragment, missing arguments or no value under ActionBarMode.BUNDLE_ID all give
        // HOME_MODE.
        if (fragment != null && fragment.getArguments() != null
                && fragment.getArguments().getSerializable(ActionBarMode.BUNDLE_ID) != null) {
            return (ActionBarMode) fragment.getArguments().getSerializable(ActionBarMode.BUNDLE_ID);
        }
        return ActionBarMode.HOME_MODE;
    }

    /**
     * Top entry, or null when the stack is empty.
     */
    public FragmentManager.BackStackEntry getBackStackCurrentItem() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.getBackStackEntryCount() <= 0 ? null : fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager.BackStackEntry item = getBackStackCurrentItem();
        if (item == null) {
            updateActionBar(getActionBarMode(mHomeFragment), mHomeTitle);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(item.getName());
            CharSequence title = item.getBreadCrumbTitle();
            // A null breadcrumb title is shown as an empty title.
            updateActionBar(getActionBarMode(fragment), title == null ? "" : title.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplication.getEvenBusController().registerSubscriber(this);
        // Without this listener the action bar would keep the title of a popped entry.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        AndroidApplication.getEvenBusController().unregisterSubscriber(this);
    }
}
