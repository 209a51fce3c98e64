/*
 * Event holding one Fragment class, set by the constructor and kept in a public field.
 */
package com.android.appkit.event;

import androidx.fragment.app.Fragment;

public class OfflineFragmentDoDetachEvent {

    public Class<? extends Fragment> fragmentClass;

    public OfflineFragmentDoDetachEvent(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
