/*
 * Mutable holder of one int device type, with Lombok constructor, getter and setter.
 */
package com.galtaza.demo2.events.show;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ShowConfigureRepeaterEvent {
    int deviceType;
}
