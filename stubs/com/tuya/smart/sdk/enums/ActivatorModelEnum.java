// Stand-in for the device vendor's cloud SDK, which is not served: the ways a device can be paired.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    /** The phone broadcasts the network to the device. */
    EZ,
    /** The phone joins the device's own access point. */
    AP,
    /** The device's camera reads a QR code shown by the phone. */
    QR,
    /** A gateway found on the local network. */
    GW,
    /** A sub-device joining a gateway. */
    SUB_DEV
}
