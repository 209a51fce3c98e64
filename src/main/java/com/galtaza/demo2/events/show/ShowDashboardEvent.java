/*
 * Mutable wrapper of one Device, with a Lombok constructor, getter and setter.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class ShowDashboardEvent {
    Device device;
}
