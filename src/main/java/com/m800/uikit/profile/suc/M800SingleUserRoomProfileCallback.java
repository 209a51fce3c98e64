/*
 * Names the adapter's profile listener as the single-user profile callback and adds no methods of
 * its own.
 */
package com.m800.uikit.profile.suc;

import com.m800.uikit.profile.adapter.M800SucRoomProfileAdapter;

public interface M800SingleUserRoomProfileCallback
    extends M800SucRoomProfileAdapter.M800SucRoomProfileListener {

}
