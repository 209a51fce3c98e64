/*
 * Row item for the share-user list that exposes only the user's email.
 */
package com.galtaza.demo2.dialogs.sharing;

public interface GrantAccessItem {
    String getEmail();
}
