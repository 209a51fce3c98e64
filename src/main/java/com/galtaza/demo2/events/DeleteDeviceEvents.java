package com.galtaza.demo2.events;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Event ids to delete, keyed by device id, for owned devices and for shared ones.
 */
@Data
public class DeleteDeviceEvents {
    final Map<String, List<String>> eventIdByDeviceMapping;
    final Map<String, List<String>> eventIdBySharedDeviceMapping;
}
