package com.galtaza.demo2.events.show;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Show camera setting fragment
 */

@Data
@ToString
@EqualsAndHashCode
public class ShowCameraSettingEvent {
}
