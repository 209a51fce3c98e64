/*
 * Marker class with no fields, so two instances are equal only when identical.
 */
package com.galtaza.demo2.events.show;

public class ShowAppWelcomeEvent {
}
