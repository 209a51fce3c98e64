/*
 * Mutable holder for one extra identity record: a name, a creation timestamp, a graph id and a
 * jid. The three non-name values are boxed or object types, so each reads as null until its setter
 * is called, and toString prints all four fields.
 */
package com.elvavo.management.messages.dto;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class AdditionalIdentity
{
	private String name;

	private Long creationTimestamp;

	private Long graphId;

	private String jid;

	public Long getCreationTimestamp()
	{
		return creationTimestamp;
	}

	public Long getGraphId()
	{
		return graphId;
	}

	public String getJid()
	{
		return jid;
	}

	public String getName()
	{
		return name;
	}

	public void setCreationTimestamp(Long creationTimestamp)
	{
		this.creationTimestamp = creationTimestamp;
	}

	public void setGraphId(Long graphId)
	{
		this.graphId = graphId;
	}

	public void setJid(String jid)
	{
		this.jid = jid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		// The printed label is "MUMSAdditionalIdentity", so log lines show that name rather than
		// the class name.
		return "MUMSAdditionalIdentity{" +
				"name='" + name + '\'' +
				", creationTimestamp=" + creationTimestamp +
				", graphId=" + graphId +
				", jid='" + jid + '\'' +
				'}';
	}
}
