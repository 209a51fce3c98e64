package com.m800.sdk.common;

import com.elvavo.database.M800DBModule;
import com.m800.sdk.OnM800SDKInitializedListener;

/**
 * The SDK side of a module: told when the SDK is initialized, and adds its database tables.
 */
public interface M800ModuleInternal extends OnM800SDKInitializedListener {
    /**
     * The database tables of the module, registered with the SDK's database.
     */
    M800DBModule getM800DbModule();
}
