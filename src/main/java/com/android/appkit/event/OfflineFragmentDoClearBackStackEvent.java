/*
 * Serializable event with no fields, so receivers can act only on its type.
 */
package com.android.appkit.event;

import java.io.Serializable;

public class OfflineFragmentDoClearBackStackEvent implements Serializable {
    private static final long serialVersionUID = -7546194660562674411L;
}
