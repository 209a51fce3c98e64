/*
 * Gson request body with one boolean, sent under the key is_market_accepted.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateMarketingConsentDTO {
    @SerializedName("is_market_accepted")
    final boolean marketingAccepted;
}
