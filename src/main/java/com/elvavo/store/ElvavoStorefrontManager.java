/*
 * Declares a storefront manager holding only a private request-kind enum.
 */
package com.elvavo.store;

public class ElvavoStorefrontManager {
	private enum RequestType {GetCategory, GetItems, GetItemDetails}
}
