/*
 * Serializable device id holder; Gson maps the JSON key dev_id to devId, and Lombok @Data
 * generates accessors, equals and hashCode.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class TyPushConfiguration implements Serializable {
    private static final long serialVersionUID = 723737415174727280L;
    @SerializedName("dev_id")
    String devId;
}
