/*
 * Abstract base of the store requests carried as JSON, holding the fields every request shares.
 * Jackson writes and reads a "@type" property that holds a subtype name, and uses it to choose the
 * concrete class. The transient fields are skipped by Java serialization, so a Java-serialized
 * copy loses them and needs them set again through the public setters.
 */
package com.elvavo.channel.packet.store;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonSubTypes({
        @JsonSubTypes.Type(value=GetCategoriesRequest.class, name="GetCategoriesRequest"),
        @JsonSubTypes.Type(value=GetItemsRequest.class, name="GetItemsRequest"),
        @JsonSubTypes.Type(value=GetItemDetailsRequest.class, name="GetItemDetailsRequest"),
        @JsonSubTypes.Type(value=CheckoutRequest.class, name="CheckoutRequest"),
        @JsonSubTypes.Type(value=ClaimRequest.class, name="ClaimRequest"),
        @JsonSubTypes.Type(value=ClaimRequest.class, name="CancelRequest"),
        @JsonSubTypes.Type(value=ClaimRequest.class, name="FailRequest"),
        @JsonSubTypes.Type(value=GetMyApplyingsRequest.class, name="GetMyApplyingsRequest"),
        @JsonSubTypes.Type(value=ApplyRequest.class, name="ApplyRequest"),
        @JsonSubTypes.Type(value=BulkApplyRequest.class, name="BulkApplyRequest"),
})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "@type")
public abstract class StoreRequest implements Serializable {
    private static final long serialVersionUID = -8823571860865591932L;

    // applicationKey, language and requestId are not transient, so they survive Java
    // serialization. Their setters are protected, so only subclasses and this package can change
    // them.
    protected String applicationKey;
    protected String language;
    protected String requestId;
    // Transient: after Java deserialization these read as null, and genericOrigins reads as false,
    // until they are set again.
    protected transient String username;
    protected transient String carrierName;
    // Private, unlike the other transient fields, so subclasses reach them only through the public
    // accessors.
    private transient String genericRequestId;
    private transient boolean genericOrigins;

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getGenericRequestId() {
        return genericRequestId;
    }

    public String getLanguage() {
        return language;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGenericOrigins() {
        return genericOrigins;
    }

    protected void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setGenericOrigins(boolean genericOrigins) {
        this.genericOrigins = genericOrigins;
    }

    public void setGenericRequestId(String genericRequestId) {
        this.genericRequestId = genericRequestId;
    }

    protected void setLanguage(String language) {
        this.language = language;
    }

    protected void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    // Public, unlike the serialized fields' setters, so code outside the class hierarchy can fill
    // it again after deserialization.
    public void setUsername(String username) {
        this.username = username;
    }
}
