/*
 * Gson target for a QR-code share reply, holding a share token and a related expiry message.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AddShareUserByQrCodeResponse {

    @SerializedName("share_token")
    private String shareToken;

    @SerializedName("share_token_expired_msg")
    private String shareTokenExpiredMsg;
}
