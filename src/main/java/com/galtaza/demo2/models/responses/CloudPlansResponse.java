/*
 * Gson binds the user_plans and conn_plans lists into this Serializable Lombok @Data bean.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CloudPlansResponse implements Serializable {
    /**
     * The fixed ID keeps Java serialization compatible across builds, and non-empty lists
     * serialize only if their elements are Serializable.
     */
    private static final long serialVersionUID = 6503689863702210624L;

    /**
     * These fields have no access modifier, but Lombok still generates their getters and setters.
     */
    @SerializedName("user_plans")
    List<UserCloudPlan> userCloudPlans;

    @SerializedName("conn_plans")
    List<UserCloudConnectionPlan> connectedCloudPlans;
}
