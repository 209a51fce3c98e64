// Stand-in for the device vendor's cloud SDK, which is not served: the product a device is an instance of.
package com.tuya.smart.sdk.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductBean implements Serializable {
    private String id;
    private String category;
    private UiInfo uiInfo;

    @Getter
    @Setter
    public static class UiInfo implements Serializable {
        private String name;
    }
}
