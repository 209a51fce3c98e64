/*
 * Holds the details reported for a failed device setup: device uuid, firmware version, network
 * SSID, error code and sub error code. It is a serializable value whose equality, hash and text
 * form cover all five fields. Only setSubErrorCode filters its input, keeping the previous value
 * when given null, an empty string or "0"; the constructor stores whatever it is passed.
 */
package com.galtaza.demo2.models;

import android.text.TextUtils;

import java.io.Serializable;

public class SetupFailInfo implements Serializable {
    /**
     * Fixed serialization id, so stored instances stay readable as long as this value is kept.
     */
    private static final long serialVersionUID = 3177884700699784142L;

    /**
     * Package-private, so classes in this package can set subErrorCode directly, bypassing the
     * setter's filter.
     */
    String uuid;
    String firmwareVersion;
    String networkSSID;
    String errorCode;
    String subErrorCode ;

    public SetupFailInfo( String uuid, String firmwareVersion, String networkSSID, String errorCode, String subErrorCode) {
        this.uuid = uuid;
        this.firmwareVersion = firmwareVersion;
        this.networkSSID = networkSSID;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides this to require its
     * own type fails equality in both directions, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SetupFailInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the five fields in order and stops at the first mismatch; two null fields count
        // as equal.
        if (o == this) return true;
        if (!(o instanceof SetupFailInfo)) return false;
        final SetupFailInfo other = (SetupFailInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$firmwareVersion = this.getFirmwareVersion();
        final Object other$firmwareVersion = other.getFirmwareVersion();
        if (this$firmwareVersion == null ? other$firmwareVersion != null : !this$firmwareVersion.equals(other$firmwareVersion))
            return false;
        final Object this$networkSSID = this.getNetworkSSID();
        final Object other$networkSSID = other.getNetworkSSID();
        if (this$networkSSID == null ? other$networkSSID != null : !this$networkSSID.equals(other$networkSSID))
            return false;
        final Object this$errorCode = this.getErrorCode();
        final Object other$errorCode = other.getErrorCode();
        if (this$errorCode == null ? other$errorCode != null : !this$errorCode.equals(other$errorCode))
            return false;
        final Object this$subErrorCode = this.getSubErrorCode();
        final Object other$subErrorCode = other.getSubErrorCode();
        if (this$subErrorCode == null ? other$subErrorCode != null : !this$subErrorCode.equals(other$subErrorCode))
            return false;
        return true;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getNetworkSSID() {
        return this.networkSSID;
    }

    public String getSubErrorCode() {
        return this.subErrorCode;
    }

    public String getUuid() {
        return this.uuid;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 59 and adds the field's hash, or 43 for
        // null. With all fields null: 102, 6061, 357642, 21100921, then 1244954382.
        final int PRIME = 59;
        int result = 1;
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $firmwareVersion = this.getFirmwareVersion();
        result = result * PRIME + ($firmwareVersion == null ? 43 : $firmwareVersion.hashCode());
        final Object $networkSSID = this.getNetworkSSID();
        result = result * PRIME + ($networkSSID == null ? 43 : $networkSSID.hashCode());
        final Object $errorCode = this.getErrorCode();
        result = result * PRIME + ($errorCode == null ? 43 : $errorCode.hashCode());
        final Object $subErrorCode = this.getSubErrorCode();
        result = result * PRIME + ($subErrorCode == null ? 43 : $subErrorCode.hashCode());
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setNetworkSSID(String networkSSID) {
        this.networkSSID = networkSSID;
    }

    public void setSubErrorCode(String subErrorCode) {

        // null counts as empty here, so with a current value of "12", passing null, "" or "0"
        // leaves "12" unchanged.
        if(!TextUtils.isEmpty(subErrorCode)){
            if(subErrorCode.equals("0")){
                return;
            }
            this.subErrorCode = subErrorCode;
        }


    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints raw field values, so a null field appears as 'null' inside the quotes.
        return "SetupFailInfo{" +
                "uuid='" + uuid + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", networkSSID='" + networkSSID + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", subErrorCode='" + subErrorCode + '\'' +
                '}';
    }


}
