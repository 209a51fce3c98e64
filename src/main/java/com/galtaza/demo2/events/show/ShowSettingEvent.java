/*
 * Declares no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.galtaza.demo2.events.show;

public class ShowSettingEvent {
}
