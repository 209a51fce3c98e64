/*
 * Holds a final list of SharingUser entries and a final Throwable; Lombok generates the
 * two-argument constructor, getters, equality and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.SharingUser;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class LoadSharingUserListReturnEvent {
    final List<SharingUser> sharingUsers;
    final Throwable error;
}
