/*
 * Acts as the base for UIKit dialog fragments, following the pattern of the activity base.
 * onActivityCreated builds a config-change helper on the child fragment manager and a view
 * lifecycle helper that takes this fragment as its callback. The helper's onUIKitReady sets the
 * module manager and runs the subclass's onM800ActivityCreated. Pause, resume and view destruction
 * are forwarded to the helper.
 */
package com.m800.uikit;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UIKitModuleManager;
import com.m800.uikit.module.UtilsModule;
import com.m800.uikit.util.core.M800NavigationHelper;

public abstract class M800UIKitBaseDialogFragment<Data>
        extends DialogFragment
        implements M800ViewLifeCycleHelper.Callback {

    private ModuleManager moduleManager;
    private M800ViewLifeCycleHelper viewLifeCycleHelper;
    private UIKitConfigChangeHelper configChangeHelper;

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    protected void back() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    protected <V extends View> V findView(View root, @IdRes int id) {
        return root.findViewById(id);
    }

    public UIKitConfigChangeHelper<Data> getConfigChangeHelper() {
        return configChangeHelper;
    }

    protected ModuleManager getModuleManager() {
        return moduleManager;
    }

    /**
     * Like getUtilsModule, this needs onUIKitReady to have set moduleManager first.
     */
    protected M800NavigationHelper getNavigationHelper() {
        return moduleManager.getUtilsModule().getNavigationHelper();
    }

    protected UtilsModule getUtilsModule() {
        return moduleManager.getUtilsModule();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        configChangeHelper = new UIKitConfigChangeHelper<>(getChildFragmentManager());
        viewLifeCycleHelper = new M800ViewLifeCycleHelper(getContext(), this);

        viewLifeCycleHelper.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // The helper is torn down with the view, before the framework's own view teardown.
        viewLifeCycleHelper.onDestroy();

        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        viewLifeCycleHelper.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        viewLifeCycleHelper.onResume();
    }

    @Override
    public void onUIKitReady(@Nullable Bundle savedInstanceState) {
        // Not marked CallSuper, so a subclass that overrides this must call super or moduleManager
        // stays null.
        moduleManager = UIKitModuleManager.getInstance();

        onM800ActivityCreated(savedInstanceState);
    }

    protected abstract void onM800ActivityCreated(@Nullable Bundle savedInstanceState);
}
