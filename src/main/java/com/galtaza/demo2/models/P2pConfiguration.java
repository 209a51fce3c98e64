/*
 * Connection settings that Gson fills from short JSON keys; isValid reports whether every field
 * except version is non-empty and sp is a usable port number.
 */
package com.galtaza.demo2.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class P2pConfiguration implements Serializable {
    private static final long serialVersionUID = 796884823700807821L;

    @SerializedName("sip")
    String sip;

    @SerializedName("sp")
    int sp;

    @SerializedName("rn")
    String rn;

    @SerializedName("key")
    String key;

    @SerializedName("udid")
    String udid;

    @SerializedName("version")
    String version;

    public boolean isValid() {
        boolean valid = true;

        // TextUtils.isEmpty treats null and "" alike, so a missing key fails the check; sp left at
        // 0 by an absent key fails too, as does 70000, while 1 and 65535 pass.
        if (TextUtils.isEmpty(sip)
                || (sp <= 0 || sp > 65535)
                || (TextUtils.isEmpty(rn))
                || (TextUtils.isEmpty(key))
                || (TextUtils.isEmpty(udid))) {
            valid = false;
        }

        return valid;
    }
}
