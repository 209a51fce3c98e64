/*
 * A request made of an operation name and a collection of MUMSAttribute values. Both are plain
 * bean properties, and toString shows just these two.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSAttribute;

import java.util.Collection;

public class MUMSGenericOperationRequest extends MUMSRequest {

    private static final long serialVersionUID = 8522014652723012979L;

    private Collection<MUMSAttribute> attributes;
    private String operationName;

    public Collection<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setAttributes(Collection<MUMSAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    @Override
    public String toString() {
        return "MUMSGenericOperationRequest{" +
                "operationName='" + operationName + '\'' +
                ", attributes=" + attributes +
                '}';
    }
}
