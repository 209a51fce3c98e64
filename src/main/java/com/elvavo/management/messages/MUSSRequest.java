/*
 * Defines the common base of the request messages, holding the request and user identity fields
 * that each subtype inherits. Jackson writes and reads a "@type" property whose value picks the
 * concrete subclass from the registered names. For example, a JSON object with
 * "@type":"ReportUserRequest" becomes a MUSSReportUserRequest. The class is abstract, so it is
 * only ever built as one of those subtypes.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonSubTypes({
        @JsonSubTypes.Type(value = MUSSFindSingleUserRequest.class, name = "FindSingleUserRequest"),
        @JsonSubTypes.Type(value = MUSSFindUsersByLocationRequest.class, name = "FindUsersByLocationRequest"),
        @JsonSubTypes.Type(value = MUSSGetRecommendationsRequest.class, name = "GetRecommendationsRequest"),
        @JsonSubTypes.Type(value = MUSSRemoveRecommendationRequest.class, name = "RemoveRecommendationRequest"),
        @JsonSubTypes.Type(value = MUSSReportUserRequest.class, name = "ReportUserRequest")
})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "@type")
public abstract class MUSSRequest implements Serializable {
    // Fixed Java serialization version, so instances written earlier still read back after the
    // class changes.
    private static final long serialVersionUID = -56421586550748684L;

    // Protected so that subclasses can assign carrierName, requestId and username directly.
    protected String carrierName;
    private String deviceIdentifier;
    // Transient, so Java serialization skips this field and genericOrigins; after reading back,
    // this is null and genericOrigins is false.
    private transient String genericRequestId;
    private transient boolean genericOrigins;
    protected String requestId;
    protected String username;

    public String getCarrierName() {
        return carrierName;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getGenericRequestId() {
        return genericRequestId;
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

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setGenericOrigins(boolean genericOrigins) {
        this.genericOrigins = genericOrigins;
    }

    public void setGenericRequestId(String genericRequestId) {
        this.genericRequestId = genericRequestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Includes the two transient fields, so the string shows values that Java serialization
        // does not carry.
        return "MUSSRequest{" +
                "requestId='" + requestId + '\'' +
                ", username='" + username + '\'' +
                ", carrierName='" + carrierName + '\'' +
                ", deviceIdentifier='" + deviceIdentifier + '\'' +
                ", genericOrigins=" + genericOrigins +
                ", genericRequestId='" + genericRequestId + '\'' +
                '}';
    }
}
