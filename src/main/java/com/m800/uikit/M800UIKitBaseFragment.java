/*
 * Delays a fragment's own setup until both its parent is ready and UIKit is initialized. onAttach
 * treats any host other than M800UIKitBaseActivity as ready at once; otherwise readiness arrives
 * through onParentActivityReady. onActivityCreated builds a fresh M800ViewLifeCycleHelper and
 * starts it once the parent is ready. The helper then calls onUIKitReady, which loads the modules,
 * picks a call helper, runs the subclass hook and notifies child fragments. Children that
 * implement the listener interface register on attach and unregister on detach, and resume, pause
 * and view destruction are forwarded to the helper.
 */
package com.m800.uikit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;

import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UIKitModuleManager;
import com.m800.uikit.module.UtilsModule;
import com.m800.uikit.util.M800AppPermissionHelper;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.logger.Logger;

import java.util.Set;

/**
 * The Data type parameter is used only to type the config change helper that retains data for
 * subclasses.
 */
public abstract class M800UIKitBaseFragment<Data> extends Fragment
        implements M800ViewLifeCycleHelper.Callback, M800AppPermissionHelper.Callback, M800UIKitBaseActivity.ParentActivityReadyListener {

    /**
     * A new helper replaces this one in every onActivityCreated, so each view gets its own helper,
     * receiver and listeners.
     */
    private M800ViewLifeCycleHelper viewLifeCycleHelper;

    /**
     * In the shown code this is only ever set to true, by onAttach or onParentActivityReady, and
     * is never reset.
     */
    private boolean parentActivityReady = false;

    /**
     * Makes viewLifeCycleHelper.onCreate run at most once for each view, whichever of
     * onActivityCreated or onParentActivityReady comes last.
     */
    private boolean lifeCycleCreated = false;

    /**
     * Kept so onParentActivityReady, which can arrive after onActivityCreated, passes the same
     * bundle to the helper.
     */
    private Bundle savedState;

    /**
     * Child fragments waiting for this fragment to be ready; ArraySet ignores duplicates, so a
     * child added twice is notified once.
     */
    private Set parentActivityReadyListeners = new ArraySet();

    private UIKitConfigChangeHelper configChangeHelper;

    private M800AppPermissionHelper permissionHelper;

    private ModuleManager moduleManager;

    /**
     * Set in onUIKitReady, either shared from the activity or parent fragment or built by this
     * fragment; it stays null until then.
     */
    protected M800CallHelper mM800CallHelper;

    public void addOnParentActivityReadyListener(M800UIKitBaseActivity.ParentActivityReadyListener listener) {
        parentActivityReadyListeners.add(listener);
    }

    protected void back() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The return type is inferred from the caller's variable, so a view of another type fails with
     * a ClassCastException at the call site.
     */
    protected <V extends View> V findView(View view, @IdRes int resId) {
        return view.findViewById(resId);
    }

    public M800CallHelper getCallHelper() {
        return mM800CallHelper;
    }

    protected UIKitConfigChangeHelper<Data> getConfigChangeHelper() {
        return configChangeHelper;
    }

    /**
     * Like the other module getters, this needs moduleManager, which is null until onUIKitReady
     * has run.
     */
    protected Logger getLogger() {
        return getUtilsModule().getLogger();
    }

    protected ModuleManager getModuleManager() {
        return moduleManager;
    }

    protected M800NavigationHelper getNavigationHelper() {
        return moduleManager.getUtilsModule().getNavigationHelper();
    }

    protected UtilsModule getUtilsModule() {
        return moduleManager.getUtilsModule();
    }

    protected M800ViewLifeCycleHelper getViewLifeCycleHelper() {
        return viewLifeCycleHelper;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requesting permissions before this line runs finds permissionHelper still null.
        permissionHelper = new M800AppPermissionHelper(this);
        // Reset for the new view so that its helper gets onCreate exactly once.
        lifeCycleCreated = false;
        viewLifeCycleHelper = new M800ViewLifeCycleHelper(getContext(), this);
        savedState = savedInstanceState;
        // If the parent is already ready, for example under a plain host activity, start now;
        // otherwise wait for onParentActivityReady.
        if (parentActivityReady && !lifeCycleCreated) {
            lifeCycleCreated = true;
            viewLifeCycleHelper.onCreate(savedInstanceState);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Other hosts never send a readiness signal, so the fragment would never start unless it
        // is marked ready here.
        if (!(context instanceof M800UIKitBaseActivity)) {
            parentActivityReady = true;
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        if (childFragment instanceof M800UIKitBaseActivity.ParentActivityReadyListener) {
            addOnParentActivityReadyListener((M800UIKitBaseActivity.ParentActivityReadyListener)childFragment);
        }

        // Every registered child is notified again, not just the new one. A child attached before
        // it has a view only records readiness, because its onParentActivityReady needs both a
        // helper and a view; its own onActivityCreated then starts it.
        if (parentActivityReady) {
            for (Object listener : parentActivityReadyListeners) {
                ((M800UIKitBaseActivity.ParentActivityReadyListener)listener).onParentActivityReady();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the child fragment manager, so the retained worker fragment belongs to this
        // fragment and not to its host.
        configChangeHelper = new UIKitConfigChangeHelper<>(getChildFragmentManager());

    }

    @Override
    public void onDestroyView() {
        // The helper is torn down before super, so listeners and onM800DestroyView run while the
        // view still exists.
        viewLifeCycleHelper.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Fragment parent = getParentFragment();
        // Unregisters from whichever owner holds the listener: the parent fragment's set or the
        // activity's list.
        if (parent instanceof M800UIKitBaseFragment) {
            ((M800UIKitBaseFragment)parent).parentActivityReadyListeners.remove(this);
        } else if (getActivity() instanceof M800UIKitBaseActivity) {
            ((M800UIKitBaseActivity)getActivity()).mOnParentActivityReadyListeners.remove(this);
        }
        super.onDetach();
    }

    @Override
    public void onParentActivityReady() {
        parentActivityReady = true;
        // Starts here only when onActivityCreated has already created the helper for the current view.
        if (viewLifeCycleHelper != null && getView() != null && !lifeCycleCreated) {
            lifeCycleCreated = true;
            viewLifeCycleHelper.onCreate(savedState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewLifeCycleHelper.onPause();
    }

    /**
     * Empty defaults; subclasses override them to react to permission outcomes.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go on to the helper, which was built with this fragment as its callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewLifeCycleHelper.onResume();
    }

    @Override
    public void onUIKitReady(@Nullable Bundle savedInstanceState) {

        moduleManager = UIKitModuleManager.getInstance();

        // Source order: the activity's helper, then the parent fragment's, and only otherwise a
        // new one; initialize is called only on a helper built here.
        if (getActivity() instanceof M800UIKitBaseActivity) {
            mM800CallHelper = ((M800UIKitBaseActivity)getActivity()).getCallHelper();
        } else if (getParentFragment() instanceof M800UIKitBaseFragment) {
            mM800CallHelper = ((M800UIKitBaseFragment)getParentFragment()).getCallHelper();
        } else {
            mM800CallHelper = new M800CallHelper(
                getActivity(),
                getModuleManager(),
                getNavigationHelper(),
                permissionHelper,
                getViewLifeCycleHelper()
            );
            mM800CallHelper.initialize();
        }

        // The subclass sets up before children are notified, so children start after this fragment
        // has its modules and call helper.
        this.onM800ActivityCreated(savedInstanceState);

        for (Object listener : parentActivityReadyListeners) {
            ((M800UIKitBaseActivity.ParentActivityReadyListener)listener).onParentActivityReady();
        }
    }

    /**
     * Both request methods need permissionHelper, which onActivityCreated creates.
     */
    protected void requestPermissions(int requestCode, String... permissions) {
        permissionHelper.requestPermissions(requestCode, this, permissions);
    }

    protected void requestPermissionsWithExplanations(int requestCode,
                                             @NonNull String titleExplanation,
                                             @NonNull String messageExplanation,
                                             @NonNull String... permissions) {
        permissionHelper.requestPermissionsWithExplanations(requestCode, this, titleExplanation, messageExplanation, permissions);
    }

    /**
     * Called once per view, after the module manager and call helper are set.
     */
    protected abstract void onM800ActivityCreated(@Nullable Bundle savedInstanceState);

}
