/*
 * Holds a vendor name; Lombok adds only a getter and the constructor, with no equality.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class GetWiFiVendorReturnEvent {
    String vendorName;
}
