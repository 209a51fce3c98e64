/*
 * Holds one image URL in a final field; Lombok generates its getter.
 */
package com.galtaza.demo2.models;

import lombok.Data;

@Data public class DeviceListItem {
    final String imageUrl;

    public DeviceListItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
