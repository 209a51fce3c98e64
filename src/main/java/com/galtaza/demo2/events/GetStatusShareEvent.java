/*
 * Immutable holder for one share token string; Lombok adds the constructor, a getter, equality and
 * toString.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class GetStatusShareEvent {
    final String tokenShare;
}
