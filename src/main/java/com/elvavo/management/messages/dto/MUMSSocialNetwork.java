/*
 * Describes one configured social network: its type and integration method as plain strings, plus
 * a collection of integration attributes. There is no equals or hashCode override, so two
 * instances are equal only when they are the same object.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSSocialNetwork implements Serializable
{
	/**
	 * Set to 1, so Java serialization accepts any earlier form of the class that also used 1.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Social network type 
	 */
	private String networkType;
	
	/**
	 * Social provider integration type
	 */
	private String integrationMethod; 
	
	/**
	 * Social provider integration attributes.
	 */
	private Collection<MUMSAttribute> attributes;

	public Collection<MUMSAttribute> getAttributes()
	{
		return attributes;
	}

	public String getIntegrationMethod()
	{
		return integrationMethod;
	}

	public String getNetworkType()
	{
		return networkType;
	}

	/**
	 * Keeps the caller's collection reference, so later changes to that collection show through
	 * getAttributes and toString.
	 */
	public void setAttributes(Collection<MUMSAttribute> attributes)
	{
		this.attributes = attributes;
	}

	public void setIntegrationMethod(String integrationMethod)
	{
		this.integrationMethod = integrationMethod;
	}

	public void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}

	@Override
	public String toString()
	{
		// The attributes are printed through the collection's own toString, which in turn uses
		// each MUMSAttribute's toString.
		return "MUMSSocialNetwork{" +
				"networkType='" + networkType + '\'' +
				", integrationMethod='" + integrationMethod + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
