package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

//START API AddAcceptTnc
@Data
public class AcceptTncDTO {
    /**
     * A constructor argument of 7 is sent as {"tandc_id": 7}.
     */
    @SerializedName("tandc_id")
    final int mTandcId;

    public AcceptTncDTO(int tandcId) {
        mTandcId = tandcId;
    }
}
//END API AddAcceptTnc
