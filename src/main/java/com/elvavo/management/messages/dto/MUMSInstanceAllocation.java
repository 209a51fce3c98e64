/*
 * Describes one allocated service instance by type, host, port, protocol, expiration and
 * attributes. setAttributes also derives priority from the attribute named ATTRIBUTE_PRIORITY.
 * Priority is kept out of JSON and exists only as that derived value.
 */
package com.elvavo.management.messages.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSInstanceAllocation implements Serializable {
	private static final long serialVersionUID = -4945552774282709340L;

    /**
     * Attribute name whose value setAttributes reads as the name of a Priority constant.
     */
    public static final String ATTRIBUTE_PRIORITY = "com.elvavo.resource.priority";

	public static enum Priority {
		MAIN, FALLBACK
	}

    /**
     * Instance types.
     */
    public static enum Type {
        IM("com.elvavo.resource.im"),
        SBC("com.elvavo.resource.sbc"),
        SBC_PUSH("com.elvavo.resource.sbc.push"),
        MANAGEMENT("com.elvavo.resource.management"),
        FS("com.elvavo.resource.fs.processor");

        /**
         * Each constant carries a dotted resource name that getName returns; for example, SBC_PUSH
         * gives "com.elvavo.resource.sbc.push".
         */
        private String typeName;
        Type(String instanceTypeName) {
            this.typeName = instanceTypeName;
        }

        public String getName() {
            return typeName;
        }
    }

	private Collection<MUMSAttribute> attributes;
	private String expiration;
	private String host;
	private String port;
    /**
     * Kept out of JSON in both directions, so it is set only through setAttributes.
     */
    @JsonIgnore
	private Priority priority;
	private String protocol;
    private String type;

	public Collection<MUMSAttribute> getAttributes() {
		return attributes;
	}

	public String getExpiration() {
		return expiration;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public Priority getPriority() {
		return priority;
	}

	public String getProtocol() {
		return protocol;
	}

    public String getType() {
        return type;
    }

	/**
	 * Only the first attribute with the priority name counts, and the loop stops there even if its
	 * value fails to parse. valueOf is exact and case-sensitive: "FALLBACK" gives FALLBACK, while
	 * "fallback" or a null value throws and is swallowed, leaving priority as it was. A null
	 * collection, or one without that name, also leaves priority unchanged rather than resetting
	 * it. TextUtils.equals tolerates null names.
	 */
	public void setAttributes(Collection<MUMSAttribute> attributes) {
		this.attributes = attributes;
        if (attributes != null) {
            for (MUMSAttribute attribute : attributes) {
                if (TextUtils.equals(attribute.getName(), ATTRIBUTE_PRIORITY)) {
                    try {
                        priority = Priority.valueOf(attribute.getValue());
                    } catch (IllegalArgumentException | NullPointerException ignore) {}
                    break;
                }
            }
        }
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

    public void setType(String type) {
        this.type = type;
    }

	@Override
	public String toString() {
		return "MUMSInstanceAllocation{" +
				"type='" + type + '\'' +
				", host='" + host + '\'' +
				", port='" + port + '\'' +
				", expiration='" + expiration + '\'' +
				", protocol='" + protocol + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
