/*
 * Message carrying an email, the ShareUserDevice list to share and an isTySharing flag that is
 * held as a String rather than a boolean.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ShareUserDevice;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserEvent {
    final String email;
    final List<ShareUserDevice> devices;
    final String isTySharing;

    public AddShareUserEvent(String email, List<ShareUserDevice> devices, String isTySharing) {
        this.email = email;
        this.devices = devices;
        this.isTySharing = isTySharing;
    }
}
