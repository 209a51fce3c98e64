/*
 * Carries no data; only its type signals the request, and instances compare by identity.
 */
package com.galtaza.demo2.events.show;

public class ShowDevicesEvent {
}
