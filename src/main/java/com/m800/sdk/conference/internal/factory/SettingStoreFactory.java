package com.m800.sdk.conference.internal.factory;

import com.elvavo.database.ElvavoSettingStore;

public class SettingStoreFactory {

    /**
     * Returns a new ElvavoSettingStore on each call, with key passed unchanged.
     */
    public ElvavoSettingStore createSettingStore(String key) {
        return new ElvavoSettingStore(key);
    }
}
