/*
 * Holds one firmware entry for a local upgrade as a serializable Gson-mapped bean, with accessors
 * generated by Lombok's @Data. The copy method overwrites this entry's fields with another entry's
 * values.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * Use for Local Upgrade
 */
@Data
public class LocalFirmware implements Serializable {
    private static final long serialVersionUID = -6665248383497871784L;

    @SerializedName("index")
    private int index;
    @SerializedName("md5")
    private String md5;
    @SerializedName("sig_name")
    private String sigName;
    @SerializedName("firmware_name")
    private String firmwareName;
    @SerializedName("version")
    private String version;
    @SerializedName("model_id")
    private String modelId;

    /**
     * Copies all six fields from the given entry. A null argument leaves this entry unchanged
     * instead of clearing it.
     */
    public void copy(LocalFirmware firmwareLocal) {
        if (firmwareLocal == null) {
            return;
        }

        setIndex(firmwareLocal.getIndex());
        setFirmwareName(firmwareLocal.getFirmwareName());
        setSigName(firmwareLocal.getSigName());
        setMd5(firmwareLocal.getMd5());
        setVersion(firmwareLocal.getVersion());
        setModelId(firmwareLocal.getModelId());
    }
}
