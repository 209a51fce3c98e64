/*
 * Contract for creating a named home with the given rooms; the new home or the error comes back
 * through the callback.
 */
package com.tuya.smart.android.demo.family.model;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;

/**
 * Creates a home.
 */
public interface IFamilyAddModel {
    void createHome(String homeName, List<String> rooms, ITuyaHomeResultCallback callback);
}
