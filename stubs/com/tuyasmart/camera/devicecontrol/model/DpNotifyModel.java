// Stand-in for the device vendor's camera SDK, which is not served: a report of a data point change.
package com.tuyasmart.camera.devicecontrol.model;

public class DpNotifyModel {
    /** What a report is about; the operators here report nothing. */
    public enum ACTION {
    }
}
