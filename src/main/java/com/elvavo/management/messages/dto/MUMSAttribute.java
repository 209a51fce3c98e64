/*
 * Value type for a name and text value pair whose equals and hashCode both use the two fields, so
 * instances work as set members or map keys. Both fields are mutable, so changing one after
 * insertion changes the hash.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Objects;

import proguard.annotation.KeepPublicClassMembers;

/**
 * A named attribute (profile field, preference, provisioning value), its value as text.
 */
@KeepPublicClassMembers
public class MUMSAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can read the fields directly, yet equals still demands the exact
     * same class.
     */
    protected String name;
    protected String value;

    /**
     * No-argument constructor for code that builds the object and then calls the setters; both
     * fields stay null.
     */
    public MUMSAttribute() {
    }

    public MUMSAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain MUMSAttribute even with the same name and value.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MUMSAttribute other = (MUMSAttribute) o;
        // Objects.equals treats two nulls as equal, so two attributes with null name and null
        // value are equal.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return "MUMSAttribute{name='" + name + "', value='" + value + "'}";
    }
}
