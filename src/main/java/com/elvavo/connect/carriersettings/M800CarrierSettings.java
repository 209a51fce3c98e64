/*
 * Holds the six carrier values from one config fetch in an object whose fields are set only by the
 * constructor and which can be Java-serialized for storage.
 */
package com.elvavo.connect.carriersettings;

import java.io.Serializable;

public class M800CarrierSettings implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after recompilation, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -1104290453433524813L;

    public static final String KEY = "com.elvavo.connect.carriersettings.M800CarrierSettings";

    private String carrierAlias;
    private String carrierId;
    private String developerKey;
    private String applicationIdentifier;
    private String applicationKey;
    /**
     * Stored here but not passed into the connection config by the retriever.
     */
    private String applicationSecret;

    public M800CarrierSettings(String carrierAlias, String carrierId, String developerKey, String applicationIdentifier, String applicationKey, String applicationSecret) {
        this.carrierAlias = carrierAlias;
        this.carrierId = carrierId;
        this.developerKey = developerKey;
        this.applicationIdentifier = applicationIdentifier;
        this.applicationKey = applicationKey;
        this.applicationSecret = applicationSecret;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public String getCarrierAlias() {
        return carrierAlias;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getDeveloperKey() {
        return developerKey;
    }
}
