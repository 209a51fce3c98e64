/*
 * Event holding an email and a ShareUserDevice list; the constructor takes them in that order.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ShareUserDevice;

import java.util.List;

import lombok.Data;

@Data
public class UpdateShareUserEvent {
    final String email;
    final List<ShareUserDevice> devices;
}
