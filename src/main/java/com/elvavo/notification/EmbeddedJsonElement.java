/*
 * JSON-bound holder for one embedded item of kind text, image or link. Setting its raw content
 * reduces that content to a single value string and an href flag.
 */
package com.elvavo.notification;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class EmbeddedJsonElement {
    private Type type;
    private boolean href;
    private String value;
    private Object content;

    @JsonIgnore
    public Object getContent() {
    	return this.content;
    }

    public Type getType() {
    	return this.type;
    }

    public String getValue() {
    	return this.value;
    }

    public boolean isHref() {
    	return this.href;
    }

    /**
     * A String content becomes value directly; a Map yields its href entry and sets href to true,
     * or else its src entry; any other type leaves value as it was. Content is read from JSON but
     * ignored on output, so only type, href and value are written.
     */
    @JsonProperty
    public void setContent(Object content) {
    	this.content = content;
    	if (content instanceof String) {
            this.value = ((String) content);
        } else if (content instanceof Map) {
            Map mapContent = ((Map) content);
            // A non-string href or src entry makes this cast throw ClassCastException.
            this.value = ((String) mapContent.get("href"));
            if (this.value == null) {
                this.value = ((String) mapContent.get("src"));
            } else {
                this.href = true;
            }
        }
    }

    public void setType(Type type) {
    	this.type = type;
    }

    public void setValue(String value) {
    	this.value = value;
    }

    public static enum Type {
        text,
        image,
        link;
    }
}
