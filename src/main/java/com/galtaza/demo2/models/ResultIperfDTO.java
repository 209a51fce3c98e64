/*
 * Mutable holder of an ip, a result and a url. Gson fills it from keys of the same names, or code
 * fills it through the setters, since the class declares no constructor and so has only the
 * default no-argument one. equals, hashCode and toString read all three current values.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

public class ResultIperfDTO {
    @SerializedName("ip") private String ip;
    @SerializedName("result") private String result;
    @SerializedName("url") private String url;

    protected boolean canEqual(Object other) {
        return other instanceof ResultIperfDTO;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ResultIperfDTO)) return false;
        ResultIperfDTO other = (ResultIperfDTO) o;
        if (!other.canEqual((Object)this)) return false;
        java.lang.String this$ip = this.getIp();
        java.lang.String other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !((Object)this$ip).equals((Object)other$ip)) return false;
        java.lang.String this$result = this.getResult();
        java.lang.String other$result = other.getResult();
        if (this$result == null ? other$result != null : !((Object)this$result).equals((Object)other$result)) return false;
        java.lang.String this$url = this.getUrl();
        java.lang.String other$url = other.getUrl();
        if (this$url == null ? other$url != null : !((Object)this$url).equals((Object)other$url)) return false;
        return true;
    }

    public java.lang.String getIp() {
        return this.ip;
    }

    public java.lang.String getResult() {
        return this.result;
    }

    public java.lang.String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // The hash comes from the current field values, so calling a setter after storing the
        // object in a HashSet or as a HashMap key leaves it under a stale hash, and lookups stop
        // finding it. With all three fields null, the result is ((1*59 + 43)*59 + 43)*59 + 43 =
        // 357642.
        final int PRIME = 59;
        int result = 1;
        java.lang.String $ip = this.getIp();
        result = result * PRIME + ($ip == null ? 43 : ((Object)$ip).hashCode());
        java.lang.String $result = this.getResult();
        result = result * PRIME + ($result == null ? 43 : ((Object)$result).hashCode());
        java.lang.String $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : ((Object)$url).hashCode());
        return result;
    }

    /**
     * The setters accept null, which equals and hashCode handle by matching null only to null and
     * hashing it as 43.
     */
    public void setIp(java.lang.String ip) {
        this.ip = ip;
    }

    public void setResult(java.lang.String result) {
        this.result = result;
    }

    public void setUrl(java.lang.String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ResultIperfDTO(ip=" + this.getIp() + ", result=" + this.getResult() + ", url=" + this.getUrl() + ")";
    }
}
