/*
 * Holds one timeline item's image URL; @Data generates a constructor requiring it.
 */
package com.galtaza.demo2.models;

import lombok.Data;

@Data
public class DeviceTimelineListItem {
    final String imageUrl;
}
