/*
 * Holds one firmware partition's metadata. Gson maps it to JSON through the @SerializedName keys,
 * and the presenter fills one per upgradable partition before the list goes to the view and the
 * download task.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Getter
@Setter
public class OtaFirmware implements Serializable {

    private static final long serialVersionUID = -557890307585258126L;

    @SerializedName("md5")
    private String md5;

    /**
     * The JSON keys sig_name and firmware_name land in sig and pkg, so renaming these fields does
     * not change the wire format.
     */
    @SerializedName("sig_name")
    private String sig;

    @SerializedName("firmware_name")
    private String pkg;

    @SerializedName("version")
    private String version;

    @SerializedName("model_id")
    private String modelId;

    @SerializedName("index")
    private int index;

    public void copy(OtaFirmware firmware) {
        // A null source leaves every field unchanged; otherwise all six fields are overwritten.
        if (firmware == null) {
            return;
        }
        setPkg(firmware.getPkg());
        setSig(firmware.getSig());
        setMd5(firmware.getMd5());
        setIndex(firmware.getIndex());
        setModelId(firmware.getModelId());
        setVersion(firmware.getVersion());
    }

    protected boolean canEqual(Object other) {
        return other instanceof OtaFirmware;
    }
}
