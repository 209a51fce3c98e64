/*
 * Declares no fields or methods, so an instance conveys only its type.
 */
package com.galtaza.demo2.events.show;

public class ShowSubscriptionUpgradeDialogEvent {
}
