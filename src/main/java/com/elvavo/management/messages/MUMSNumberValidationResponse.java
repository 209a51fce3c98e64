/*
 * A response with type name NumberValidationResponse that carries a validation request id and a
 * list of MUMSAttribute values. KeepClassMemberNames asks ProGuard to keep member names, which
 * Jackson's name-based binding depends on. Both members are plain bean properties, and toString
 * shows them together.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSAttribute;

import java.util.List;

import proguard.annotation.KeepClassMemberNames;

@JsonTypeName("NumberValidationResponse")
@KeepClassMemberNames
public class MUMSNumberValidationResponse extends MUMSResponse {
    private static final long serialVersionUID = -2222340457313877017L;

    private String validationRequestId;
    private List<MUMSAttribute> attributes;

    public List<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public String getValidationRequestId() {
        return validationRequestId;
    }

    public void setAttributes(List<MUMSAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setValidationRequestId(String validationRequestId) {
        this.validationRequestId = validationRequestId;
    }

    @Override
    public String toString() {
        return "MUMSNumberValidationResponse{" +
                "validationRequestId='" + validationRequestId + '\'' +
                ", attributes=" + attributes +
                '}';
    }
}
