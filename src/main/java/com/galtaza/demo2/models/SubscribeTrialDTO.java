/*
 * Gson request body carrying one SKU code under the key sku_code.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SubscribeTrialDTO {
    @SerializedName("sku_code")
    final String skuCode;
}
