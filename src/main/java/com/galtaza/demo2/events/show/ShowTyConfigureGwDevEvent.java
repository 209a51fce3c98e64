/*
 * Event carrying an HgwBean for the gateway configuration screen; @Data adds a getter and setter.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.android.hardware.bean.HgwBean;

import lombok.Data;

@Data
public class ShowTyConfigureGwDevEvent {
    HgwBean hgwBean;

    public ShowTyConfigureGwDevEvent(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }
}
