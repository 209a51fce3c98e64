/*
 * Field-less marker class; Lombok's all-arguments constructor here takes no parameters.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class GetSubPlansEvent {
}
