/*
 * Public class with no fields or behaviour beyond a no-argument constructor.
 */
package com.elvavo.account.placeholder;

public class AccountPlaceholder {


    public AccountPlaceholder(){}
}
