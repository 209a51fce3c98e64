/*
 * Gson-mapped key details, with Lombok-generated accessors and Java serialization support.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class KeyUriData implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 9183954560734962484L;

    @SerializedName("issuer")
    private String issuer;

    @SerializedName("backup_code")
    private String backupCode;

    @SerializedName("secret")
    private String secret;

    @SerializedName("keyuri")
    private String keyUri;
}
