/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.galtaza.demo2.events;

public class UserUpdateAppPnsInfoFailedEvent {
}
