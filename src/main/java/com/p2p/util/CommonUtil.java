/*
 * Derives a model code from characters 3 to 5 of a udid. The code is used to classify doorbell
 * cameras, which get a 6000 command timeout instead of 10000.
 */
package com.p2p.util;

public class CommonUtil {
    public static long getCommandTimeoutDefault(String udid) {
        return isDoorBellCamera(udid) ? 6000 : 10000;
    }

    public static String getModelFromUdid(String udid) {
        if(udid != null) {
            try {
                // A udid shorter than six characters throws here and the method returns null.
                return udid.substring(3, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isDoorBellCamera(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && (model.equals("002") || model.equals("003") || model.equals("013"));
    }

    public static boolean isOwlyBellCamera(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals("002");
    }
}
