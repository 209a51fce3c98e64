/*
 * A response holding a collection of MUMSAttribute values. Besides the empty constructor, it can
 * be built from a raw map, with each entry becoming an attribute of its key and String.valueOf of
 * its value.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSAttribute;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class MUMSGenericOperationResponse extends MUMSResponse {
    private static final long serialVersionUID = 6331219481465006486L;

    private Collection<MUMSAttribute> attributes;

    public MUMSGenericOperationResponse() {

    }

    /**
     * A null map throws here. A null value becomes the text "null": for example, {a=1, b=null}
     * gives attributes (a, "1") and (b, "null").
     */
    public MUMSGenericOperationResponse(Map<String, Object> rawPayloads) {
        // A HashSet, so the order of the source map is not kept.
        this.attributes = new HashSet<MUMSAttribute>();
        for (Map.Entry<String, Object> entry : rawPayloads.entrySet()) {
            MUMSAttribute attribute = new MUMSAttribute(entry.getKey(), String.valueOf(entry.getValue()));
            attributes.add(attribute);
        }
    }

    public Collection<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<MUMSAttribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "MUMSGenericOperationResponse{" +
                "attributes=" + attributes +
                '}';
    }
}
