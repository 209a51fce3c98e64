/*
 * Mutable holder that wraps one M800 contact as an entry in the favourites list built by
 * LoadFavouriteContactTask.
 */
package com.m800.contact;

import com.m800.sdk.user.contact.IM800Contact;

public class FavouriteContactItem {
    private IM800Contact contact;

    public FavouriteContactItem(IM800Contact contact) {
        this.contact = contact;
    }

    public IM800Contact getM800Contact() {
        return contact;
    }

    public void setM800Contact(IM800Contact contact) {
        this.contact = contact;
    }
}
