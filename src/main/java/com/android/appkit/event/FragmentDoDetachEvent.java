package com.android.appkit.event;

import androidx.fragment.app.Fragment;

/**
 * Event naming the fragment type that BaseFragmentActivity removes.
 */
public class FragmentDoDetachEvent {

    public Class<? extends Fragment> fragmentClass;

    public FragmentDoDetachEvent(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
