/*
 * Maps a device udid to the DeviceConfigure subclass for its model. DeviceCap.getModelFromUdid
 * pulls a model-number string from the udid, and a switch on that string picks the class. An
 * unmatched model or a null result falls back to GenericDeviceConfigure. Every call builds a new
 * instance, so callers never share config objects. Supporting a new model means adding a case here
 * and a subclass that sets all sixteen fields.
 */
package com.galtaza.demo2.database.local;

import com.utils.DeviceCap;

public class DeviceConfigureFactory {

    /**
     * Picks the configuration for the model number contained in the udid.
     * For any new device, we need to handle on this function
     */
    public static DeviceConfigure createDeviceConfigure(String udid){
        // Assigned on every branch, including default and the null case, so the method never
        // returns null.
        DeviceConfigure deviceConfigure;
        String modelNo = DeviceCap.getModelFromUdid(udid);
        // Tested first because a switch on a null String throws NullPointerException.
        if (modelNo != null) {
            switch (modelNo) {
                // Matching uses exact string equality, so leading zeros count: "5" or "0005" would
                // not match this case and would fall to the default.
                case "005":
                    deviceConfigure = new X20Configure();
                    break;
                case "014":
                    deviceConfigure = new X00Configure();
                    break;
                case "015":
                    deviceConfigure = new ApConfigure();
                    break;
                case "019":
                    deviceConfigure = new Ap250Configure();
                    break;
                case "010":
                    deviceConfigure = new F670Configure();
                    break;
                // Models "003" and "013" both map to CiaoConfigure, so changing that class changes
                // both models.
                case "003":
                    deviceConfigure = new CiaoConfigure();
                    break;
                case "013":
                    deviceConfigure = new CiaoConfigure();
                    break;
                case "008":
                    deviceConfigure = new F685Configure();
                    break;
                case "006":
                    deviceConfigure = new X25Configure();
                    break;
                case "018":
                    deviceConfigure = new X05Configure();
                    break;
                case "007":
                    deviceConfigure = new F680Configure();
                    break;
                case "002":
                    deviceConfigure = new LhDoorbellConfigure();
                    break;
                case "081":
                    deviceConfigure = new CcamConfigure();
                    break;
                default:
                    // unknown model number
                    deviceConfigure = new GenericDeviceConfigure();
                    break;
            }
        } else {
            // no model number in the udid
            deviceConfigure = new GenericDeviceConfigure();
        }
        // The caller gets a fresh object, and its doesSupport methods then take the version to
        // check.
        return deviceConfigure;
    }
}
