/*
 * Request message carrying address-book changes: a flag saying whether earlier data is to be
 * dropped, a collection of deleted entry ids and a collection of updated contacts. Jackson fills
 * it through the setters and reads it through the getters. No field is checked or defaulted, so
 * either collection stays null when the input leaves it out.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSContactInAddressBook;

import java.util.Collection;

/**
 * Logical subtype name that Jackson uses as this class's type id when it writes or matches
 * polymorphic type information.
 */
@JsonTypeName("SyncAddressBookRequest")
public class MUMSSyncAddressBookRequest extends MUMSRequest {
	
	private static final long serialVersionUID = 7556039002769165128L;
	
	private boolean clearPreviousData;
	private Collection<Long> deletedEntries;
	private Collection<MUMSContactInAddressBook> updatedEntries;
	
	public Collection<Long> getDeletedEntries() {
		return deletedEntries;
	}

	public Collection<MUMSContactInAddressBook> getUpdatedEntries() {
		return updatedEntries;
	}
	
	public boolean isClearPreviousData() {
        return clearPreviousData;
    }

	public void setClearPreviousData(boolean clearPreviousData) {
        this.clearPreviousData = clearPreviousData;
    }

	public void setDeletedEntries(Collection<Long> deletedEntries) {
		this.deletedEntries = deletedEntries;
	}

	public void setUpdatedEntries(Collection<MUMSContactInAddressBook> updatedEntries) {
		this.updatedEntries = updatedEntries;
	}

	@Override
	public String toString() {
		return "MUMSSyncAddressBookRequest{" + "deletedEntries=" + deletedEntries + ", updatedEntries=" + updatedEntries
				+ ", clearPreviousData=" + clearPreviousData + '}';
	}
	
}
