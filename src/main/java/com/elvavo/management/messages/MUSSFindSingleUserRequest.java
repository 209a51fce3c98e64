/*
 * Search request naming which kind of attribute to match and the text to match against. Both
 * fields are null until set, and nothing here checks that they are given or that the value fits
 * the chosen type.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Finds one user by an attribute: a phone number or a PIN.
 */
@JsonTypeName("FindSingleUserRequest")
public class MUSSFindSingleUserRequest extends MUSSRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Jackson and Java serialization write enums by constant name by default, so renaming
     * PHONE_NUMBER or PIN changes what goes over the wire.
     */
    public enum SearchAttributeType {
        PHONE_NUMBER, PIN
    }

    private SearchAttributeType attributeType;
    /**
     * Held as text for both search types.
     */
    private String attributeValue;

    public SearchAttributeType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(SearchAttributeType attributeType) {
        this.attributeType = attributeType;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    @Override
    public String toString() {
        // Starts with the base request's toString, so the MUSSRequest fields print before this
        // class's two fields.
        return "MUSSFindSingleUserRequest{" + super.toString() +
                ", attributeType=" + attributeType +
                ", attributeValue='" + attributeValue + '\'' +
                '}';
    }
}
