package com.tuya.smart.android.demo.base.app;

/**
 * Values shared by the device screens.
 */
public class Constant {
    /**
     * The last home whose id was read from the home list; its local cache is the fallback when the
     * list cannot be loaded.
     */
    public static long HOME_ID;
}
