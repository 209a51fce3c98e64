/*
 * Carries a support_model string list for Firebase or Gson. It matches Battery's field but has no
 * toString, so printing it shows the default object text.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@IgnoreExtraProperties
public class SupportModel {

    public SupportModel(List<String> support_model) {
        this.support_model = support_model;
    }

    public SupportModel() {
    }

    @SerializedName("support_model")
    private List<String> support_model;

    public List<String> getSupport_model() {
        return support_model;
    }


}
