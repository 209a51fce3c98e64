/*
 * Carries a single final share token string; Lombok supplies its constructor, getter, equality and
 * toString.
 */
package com.galtaza.demo2.events;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class LoadSharingUserListEvent {
    final String shareToken;
}
