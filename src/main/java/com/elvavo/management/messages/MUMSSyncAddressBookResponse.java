/*
 * Message whose only state is the collection of matched users. Jackson fills it through the setter
 * when the JSON is read, and the getter hands back that same collection.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSABEntity;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.Collection;

/**
 * Answer to MUMSSyncAddressBookRequest: the application users found among the sent contacts.
 */
@JsonTypeName("SyncAddressBookResponse")
public class MUMSSyncAddressBookResponse extends MUMSResponse {
    /**
     * Null until set. The getter returns this same collection, so changes made through it change
     * the message.
     */
    private Collection<MUMSABEntity> applicationUsers;

    public Collection<MUMSABEntity> getApplicationUsers() {
        return applicationUsers;
    }

    public void setApplicationUsers(Collection<MUMSABEntity> applicationUsers) {
        this.applicationUsers = applicationUsers;
    }

    @Override
    public String toString() {
        // Prints only the collection, through its own toString, without the base response's
        // fields.
        return "MUMSSyncAddressBookResponse{" +
                "applicationUsers=" + applicationUsers +
                '}';
    }
}
