/*
 * Wraps the list under JSON key sharing_user; Gson leaves it null when absent.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class SharingUserResponses {

    @SerializedName("sharing_user")
    private List<SharingUser> sharingUsers;
}
