/*
 * Immutable message carrying a list of ShareUserDevice entries; @Data adds a getter, equals,
 * hashCode and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ShareUserDevice;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserByQrCodeEvent {
    final List<ShareUserDevice> devices;

    public AddShareUserByQrCodeEvent(List<ShareUserDevice> devices) {
        this.devices = devices;
    }
}
