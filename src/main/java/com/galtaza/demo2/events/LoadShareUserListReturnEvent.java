/*
 * Holds a final list of ShareUser entries and a final Throwable; Lombok generates the two-argument
 * constructor, getters, equality and toString.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ShareUser;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class LoadShareUserListReturnEvent {
    final List<ShareUser> shareUsers;
    final Throwable error;
}
