// Stand-in for the device vendor's cloud SDK, which is not served: the text of a firmware-upgrade failure.
package com.tuya.smart.sdk.bean;

public class OTAErrorMessageBean {
    public String title;
    public String text;
}
