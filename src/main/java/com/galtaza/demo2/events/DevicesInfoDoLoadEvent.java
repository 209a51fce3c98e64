/*
 * Empty class with no fields or Lombok annotations; equality is by identity and only its type
 * matters.
 */
package com.galtaza.demo2.events;

public class DevicesInfoDoLoadEvent {
}
