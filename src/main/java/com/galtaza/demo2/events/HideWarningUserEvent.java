/*
 * Field-less marker; its Lombok constructor takes no arguments.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class HideWarningUserEvent {
}
