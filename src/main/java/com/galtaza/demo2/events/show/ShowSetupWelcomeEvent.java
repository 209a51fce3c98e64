/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.galtaza.demo2.events.show;

public class ShowSetupWelcomeEvent {
}
