/*
 * Serializable, read-only view of a repeater's MAC, model, name, network credentials and version.
 */
package com.galtaza.demo2.fragments.setup.detail;

import java.io.Serializable;

public interface RepeaterDataEntry extends Serializable {
    String getMac();
    String getModel();
    String getName();
    String getPassword();
    String getSsid();
    String getVersion();
}
