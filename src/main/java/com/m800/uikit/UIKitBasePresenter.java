package com.m800.uikit;

import com.m800.uikit.module.M800SDKModule;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.logger.Logger;

/**
 * UIKit base presenter which must be implemented by all presenters in UIKit.
 *
 * @param <View> View layer defined by {@code Contract}
 */
public class UIKitBasePresenter<View> implements UIKitPresenter<View> {

    private View view;

    private ModuleManager moduleManager;

    public UIKitBasePresenter(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public void attachView(View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // After detaching, getView returns whatever getEmptyView gives, which is null unless a
        // subclass overrides it.
        view = getEmptyView();
    }

    protected Logger getLogger() {
        return moduleManager.getUtilsModule().getLogger();
    }

    protected M800SDKModule getM800SdkModule() {
        return moduleManager.getM800SdkModule();
    }

    protected ModuleManager getModuleManager() {
        return moduleManager;
    }

    protected View getView() {
        return view;
    }

    protected View getEmptyView() {
        return null;
    }
}
