/*
 * Fieldless @Data class; any two instances are equal and hash the same.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShowCleaningEvent {

}
