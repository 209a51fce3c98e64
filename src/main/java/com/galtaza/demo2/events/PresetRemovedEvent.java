/*
 * Carries one mutable int position, with Lombok supplying the one-argument constructor, accessors,
 * equality and toString.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@ToString
@Getter
@Setter
public class PresetRemovedEvent {
    int pos;
}
