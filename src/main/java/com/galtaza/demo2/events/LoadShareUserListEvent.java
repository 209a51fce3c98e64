/*
 * Empty class without Lombok, so it has only the implicit constructor and identity equality.
 */
package com.galtaza.demo2.events;

public class LoadShareUserListEvent {
}
