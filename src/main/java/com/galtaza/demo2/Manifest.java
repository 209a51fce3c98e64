/*
 * Holds fully qualified permission strings as constants in a nested class, so other code can refer
 * to each one by field rather than repeating the literal.
 */
package com.galtaza.demo2;

public final class Manifest {
    /**
     * Most values share one package prefix; the constant named kodaksmarthome uses a different
     * one.
     */
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.example.homecam.permission.C2D_MESSAGE";
        public static final String kodaksmarthome=
                "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.example.homecam";
        public static final String MAPS_RECEIVE=
                "com.example.homecam.permission.MAPS_RECEIVE";
        public static final String MIPUSH_RECEIVE =
                "com.example.homecam.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE =
                "com.example.homecam.permission.JPUSH_MESSAGE";        
    }
}
