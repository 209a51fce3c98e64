/*
 * Provides the common base for UIKit screens. It wires up the lifecycle, permission, localization
 * and call helpers and tells attached fragments when the activity is ready. onCreate builds the
 * helpers and starts the view lifecycle helper. Its onUIKitReady callback then fetches the module
 * and localization managers, creates the call helper, runs the subclass's onM800Created, marks the
 * activity ready, notifies listeners and applies the theme. While the activity is resumed, a local
 * receiver restarts it on a locale broadcast, and onResume recreates it if the locale changed
 * while it was paused.
 */
package com.m800.uikit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UIKitModuleManager;
import com.m800.uikit.util.M800AppPermissionHelper;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.m800.uikit.widget.toptoolbar.M800TopToolbarListener;

import java.util.Locale;
import java.util.Set;

public abstract class M800UIKitBaseActivity<Data>
        extends AppCompatActivity
        implements
        M800ViewLifeCycleHelper.Callback,
        M800TopToolbarListener,
        Toolbar.OnMenuItemClickListener,
        M800AppPermissionHelper.Callback {

    /**
     * Set only in onUIKitReady, so the getters that reach through it must not run before that.
     */
    private ModuleManager moduleManager;
    private M800ViewLifeCycleHelper viewLifeCycleHelper;
    private UIKitConfigChangeHelper configChangeHelper;
    /**
     * Null until onUIKitReady, and onResume relies on that to skip the locale check.
     */
    private M800LocalizationManager localizationManager;
    private M800AppPermissionHelper permissionHelper;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Locale the current UI was built with, compared in onResume to detect a change.
     */
    private Locale currentLocale;

    protected M800CallHelper mM800CallHelper;

    /**
     * Fragments that implement the listener are added here when attached; as a set it holds each
     * listener only once.
     */
    protected Set<ParentActivityReadyListener> mOnParentActivityReadyListeners
            = new ArraySet<>();

    /**
     * Becomes true after onM800Created and stays true, so fragments attached later are notified at
     * once.
     */
    private boolean parentActivityReady = false;

    public void addOnParentActivityReadyListener(ParentActivityReadyListener listener) {
        mOnParentActivityReadyListeners.add(listener);
    }

    protected <V extends View> V findView(@IdRes int id) {
        return findViewById(id);
    }

    public M800CallHelper getCallHelper() {
        return mM800CallHelper;
    }

    protected UIKitConfigChangeHelper<Data> getConfigChangeHelper() {
        return configChangeHelper;
    }

    protected M800LocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    protected M800UIKitConfiguration getM800UIKitConfiguration() {
        return moduleManager.getUtilsModule().getConfiguration();
    }

    protected ModuleManager getModuleManager() {
        return moduleManager;
    }

    @NonNull
    public M800NavigationHelper getNavigationHelper() {
        return moduleManager.getUtilsModule().getNavigationHelper();
    }

    protected M800ViewLifeCycleHelper getViewLifeCycleHelper() {
        return viewLifeCycleHelper;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ParentActivityReadyListener) {
            addOnParentActivityReadyListener((ParentActivityReadyListener) fragment);
        }

        // Every registered listener is called again, not only the new fragment, so one listener
        // can receive onParentActivityReady more than once.
        if (parentActivityReady) {
            // If activity ready, all the new attached fragment should know as well.
            for (ParentActivityReadyListener listener : mOnParentActivityReadyListeners) {
                listener.onParentActivityReady();
            }
        }
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Built before the lifecycle helper, so it already exists whenever the helper's callbacks
        // run.
        configChangeHelper = new UIKitConfigChangeHelper(getSupportFragmentManager());

        viewLifeCycleHelper = new M800ViewLifeCycleHelper(this, this);
        permissionHelper = new M800AppPermissionHelper(this);

        // The lifecycle helper is given this activity as its callback, and onUIKitReady is the
        // callback where the rest of the setup happens.
        viewLifeCycleHelper.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        viewLifeCycleHelper.onDestroy();

        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration at the end of onResume, so the receiver only acts while the
        // activity is in the foreground; a change made while paused is caught by the check in
        // onResume instead.
        localBroadcastManager.unregisterReceiver(localeChangeReceiver);

        viewLifeCycleHelper.onPause();
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();

        viewLifeCycleHelper.onResume();

        if (localizationManager != null) {
            Locale locale = localizationManager.getLocale();
            // A locale set while the activity was paused, when no broadcast could be received, is
            // detected here, and recreate rebuilds the screen with the new resources.
            if (!currentLocale.equals(locale)) {
                currentLocale = locale;
                recreate();
            }
        }

        localBroadcastManager.registerReceiver(localeChangeReceiver, new IntentFilter(M800LocalizationManager.ACTION_CHANGE_LOCALE));
    }

    @Override
    @CallSuper
    public void onTopToolbarBackButtonClick(@NonNull M800TopToolbar toolbar) {
        finish();
    }

    @CallSuper
    @Override
    public void onUIKitReady(@Nullable Bundle savedInstanceState) {
        // Order matters here: the managers and currentLocale are set before the call helper, which
        // needs the module manager and navigation helper, and the subclass's onM800Created runs
        // before any listener is told the activity is ready.
        moduleManager = UIKitModuleManager.getInstance();
        localizationManager = M800UIKitManager.getInstance().getLocalizationManager();
        currentLocale = localizationManager.getLocale();

        mM800CallHelper = new M800CallHelper(
                this,
                getModuleManager(),
                getNavigationHelper(),
                permissionHelper,
                getViewLifeCycleHelper());
        mM800CallHelper.initialize();

        onM800Created(savedInstanceState);
        parentActivityReady = true;
        for (ParentActivityReadyListener listener : mOnParentActivityReadyListeners) {
            listener.onParentActivityReady();
        }

        // The theme is applied last, after subclass setup and listener notification.
        applyTheme();
    }

    /**
     * Empty defaults for the permission helper's callback; subclasses override the ones they need.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }


    /**
     * Results come back through onRequestPermissionsResult, which hands them to the same helper.
     */
    protected void requestPermissions(int requestCode, String... permissions) {
        permissionHelper.requestPermissions(requestCode, this, permissions);
    }

    protected void requestPermissionsWithExplanations(int requestCode,
                                                      @NonNull String rationaleTitle,
                                                      @NonNull String rationaleMessage,
                                                      @NonNull String... permissions) {
        permissionHelper.requestPermissionsWithExplanations(requestCode, this, rationaleTitle, rationaleMessage, permissions);
    }

    public abstract void applyTheme();

    protected abstract void onM800Created(@Nullable Bundle savedInstanceState);

    /**
     * Menu item clicks go to this activity's onMenuItemClick and the navigation icon goes to
     * onTopToolbarBackButtonClick, which finishes the activity by default; the two overloads
     * differ only in taking a title string or a resource id.
     */
    public void setUpToolbar(@NonNull final M800TopToolbar toolbar, int menuId, String title) {

        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopToolbarBackButtonClick(toolbar);
            }
        });
        toolbar.setTitle(title);
    }

    public void setUpToolbar(@NonNull final M800TopToolbar toolbar, int menuId, int titleId) {
        toolbar.inflateMenu(menuId);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopToolbarBackButtonClick(toolbar);
            }
        });
        toolbar.setTitle(titleId);
    }

    /**
     * Implemented by fragments that must wait until the activity has run onM800Created.
     */
    interface ParentActivityReadyListener {
        void onParentActivityReady();
    }

    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // currentLocale is updated first, then the activity restarts itself with its own
            // intent, with both transitions set to none so the swap is not animated.
            currentLocale = Locale.getDefault();
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    };
}
