/*
 * Holds one share user's email as a GrantAccessItem; the presenter builds one per distinct email.
 */
package com.galtaza.demo2.dialogs.sharing;

public class GrantAccessInfo implements GrantAccessItem{
    private String email;

    public GrantAccessInfo(String email) {
        this.email = email;
    }

    @Override
    public String getEmail() {
        return email;
    }
}
