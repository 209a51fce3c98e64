/*
 * Creates a home by handing the name, room list and callback to the shared FamilyManager instance,
 * which reports the result through the callback.
 */
package com.tuya.smart.android.demo.family.model;

import com.tuya.smart.android.demo.family.FamilyManager;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;

public class FamilyAddModel implements IFamilyAddModel {
    public static final String TAG = "FamilyAddModel";

    @Override
    public void createHome(String homeName, List<String> rooms, ITuyaHomeResultCallback callback) {
        FamilyManager.getInstance().createHome(homeName, rooms, callback);
    }
}
