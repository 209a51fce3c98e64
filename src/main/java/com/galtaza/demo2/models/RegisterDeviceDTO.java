/*
 * Carries the values for registering a device as an immutable object that Gson maps to the
 * snake_case keys in the annotations. These values include a name, an app code, the pns type and
 * tokens, and two version strings. The constructor sets all eight String fields once, and nothing
 * changes them afterward. equals and hashCode compare the same eight values through the getters,
 * so instances built from equal strings act alike as map keys, and toString lists them in
 * declaration order.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceDTO {
    /**
     * The quoted strings decide the keys in the JSON, so a Java field can be renamed without
     * touching the payload, but changing an annotation changes the payload.
     */
    @SerializedName("secure_code")
    final String secureCode;
    @SerializedName("name")
    final String name;
    @SerializedName("app_code")
    final String appCode;
    @SerializedName("pns_type")
    final String pnsType;
    @SerializedName("pns_token")
    final String pnsToken;
    @SerializedName("pns_voiceip_token")
    final String pnsVoiceipToken;
    @SerializedName("version")
    final String version;
    @SerializedName("app_version")
    final String appVersion;


    /**
     * Eight String parameters in a row mean that swapping, say, pnsToken and pnsVoiceipToken
     * compiles without complaint, so the argument order must follow the field order above.
     */
    public RegisterDeviceDTO(String secureCode, String name, String appCode, String pnsType, String pnsToken, String pnsVoiceipToken, String version, String appVersion) {
        this.secureCode = secureCode;
        this.name = name;
        this.appCode = appCode;
        this.pnsType = pnsType;
        this.pnsToken = pnsToken;
        this.pnsVoiceipToken = pnsVoiceipToken;
        this.version = version;
        this.appVersion = appVersion;
    }


    /**
     * Called on the other object from equals, so a subclass that overrides it to require its own
     * type cannot be equal to a plain RegisterDeviceDTO in one direction only.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RegisterDeviceDTO;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RegisterDeviceDTO)) return false;
        RegisterDeviceDTO other = (RegisterDeviceDTO) o;
        // Fails when the other side's canEqual refuses. After that, each of the eight fields is
        // compared with null matching only null, and any mismatch returns false at once.
        if (!other.canEqual((Object)this)) return false;
        java.lang.String this$secureCode = this.getSecureCode();
        java.lang.String other$secureCode = other.getSecureCode();
        if (this$secureCode == null ? other$secureCode != null : !((Object)this$secureCode).equals((Object)other$secureCode)) return false;
        java.lang.String this$name = this.getName();
        java.lang.String other$name = other.getName();
        if (this$name == null ? other$name != null : !((Object)this$name).equals((Object)other$name)) return false;
        java.lang.String this$appCode = this.getAppCode();
        java.lang.String other$appCode = other.getAppCode();
        if (this$appCode == null ? other$appCode != null : !((Object)this$appCode).equals((Object)other$appCode)) return false;
        java.lang.String this$pnsType = this.getPnsType();
        java.lang.String other$pnsType = other.getPnsType();
        if (this$pnsType == null ? other$pnsType != null : !((Object)this$pnsType).equals((Object)other$pnsType)) return false;
        java.lang.String this$pnsToken = this.getPnsToken();
        java.lang.String other$pnsToken = other.getPnsToken();
        if (this$pnsToken == null ? other$pnsToken != null : !((Object)this$pnsToken).equals((Object)other$pnsToken)) return false;
        java.lang.String this$pnsVoiceipToken = this.getPnsVoiceipToken();
        java.lang.String other$pnsVoiceipToken = other.getPnsVoiceipToken();
        if (this$pnsVoiceipToken == null ? other$pnsVoiceipToken != null : !((Object)this$pnsVoiceipToken).equals((Object)other$pnsVoiceipToken)) return false;
        java.lang.String this$version = this.getVersion();
        java.lang.String other$version = other.getVersion();
        if (this$version == null ? other$version != null : !((Object)this$version).equals((Object)other$version)) return false;
        java.lang.String this$appVersion = this.getAppVersion();
        java.lang.String other$appVersion = other.getAppVersion();
        if (this$appVersion == null ? other$appVersion != null : !((Object)this$appVersion).equals((Object)other$appVersion)) return false;
        return true;
    }

    public java.lang.String getAppCode() {
        return this.appCode;
    }

    public java.lang.String getAppVersion() {
        return this.appVersion;
    }

    public java.lang.String getName() {
        return this.name;
    }

    public java.lang.String getPnsToken() {
        return this.pnsToken;
    }

    public java.lang.String getPnsType() {
        return this.pnsType;
    }

    public java.lang.String getPnsVoiceipToken() {
        return this.pnsVoiceipToken;
    }

    public java.lang.String getSecureCode() {
        return this.secureCode;
    }

    public java.lang.String getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        // Folds the eight fields in order as result * 59 plus the field's hash, with 43 for null.
        // If every field is null, the first step gives 1*59 + 43 = 102 and the second gives 102*59
        // + 43 = 6061, and so on.
        final int PRIME = 59;
        int result = 1;
        java.lang.String $secureCode = this.getSecureCode();
        result = result * PRIME + ($secureCode == null ? 43 : ((Object)$secureCode).hashCode());
        java.lang.String $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : ((Object)$name).hashCode());
        java.lang.String $appCode = this.getAppCode();
        result = result * PRIME + ($appCode == null ? 43 : ((Object)$appCode).hashCode());
        java.lang.String $pnsType = this.getPnsType();
        result = result * PRIME + ($pnsType == null ? 43 : ((Object)$pnsType).hashCode());
        java.lang.String $pnsToken = this.getPnsToken();
        result = result * PRIME + ($pnsToken == null ? 43 : ((Object)$pnsToken).hashCode());
        java.lang.String $pnsVoiceipToken = this.getPnsVoiceipToken();
        result = result * PRIME + ($pnsVoiceipToken == null ? 43 : ((Object)$pnsVoiceipToken).hashCode());
        java.lang.String $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : ((Object)$version).hashCode());
        java.lang.String $appVersion = this.getAppVersion();
        result = result * PRIME + ($appVersion == null ? 43 : ((Object)$appVersion).hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The token values and the secure code appear in full in the returned text, and null
        // fields print as null.
        return "RegisterDeviceDTO(secureCode=" + this.getSecureCode() + ", name=" + this.getName() + ", appCode=" + this.getAppCode() + ", pnsType=" + this.getPnsType() + ", pnsToken=" + this.getPnsToken() + ", pnsVoiceipToken=" + this.getPnsVoiceipToken() + ", version=" + this.getVersion() + ", appVersion=" + this.getAppVersion() + ")";
    }
}
