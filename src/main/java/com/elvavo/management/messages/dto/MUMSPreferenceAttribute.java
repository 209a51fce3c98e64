/*
 * Adds an AttributeAction to the name and value inherited from MUMSAttribute, with constructors
 * for an empty instance and a fully filled one.
 */
package com.elvavo.management.messages.dto;

import com.elvavo.management.messages.enums.AttributeAction;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSPreferenceAttribute extends MUMSAttribute {
	private static final long serialVersionUID = 8658188963406197848L;

	private AttributeAction action;

	public AttributeAction getAction() {
		return action;
	}

	public void setAction(AttributeAction action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "MUMSPreferenceAttribute{action=" + action + "}";
	}

    public MUMSPreferenceAttribute() {
        super();
    }

	/**
	 * Assigns the inherited name and value fields directly rather than through setters.
	 */
	public MUMSPreferenceAttribute(String name, String value, AttributeAction action) {
		this.name = name;
		this.value = value;
		this.action = action;
	}
}
