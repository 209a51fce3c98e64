/*
 * Stateless class; because @Data has no fields to compare, all its instances are equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class EditScheduleDoneEvent {
}
