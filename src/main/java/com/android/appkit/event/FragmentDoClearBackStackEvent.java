/*
 * Empty serializable event; it carries no data, only its class identity.
 */
package com.android.appkit.event;

import java.io.Serializable;

public class FragmentDoClearBackStackEvent implements Serializable {
    private static final long serialVersionUID = -8172449432907569346L;
}
