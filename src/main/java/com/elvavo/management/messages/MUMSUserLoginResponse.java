/*
 * Response message for a login: provisional application info, an SSO token, credit info, a
 * capabilities string with its capsig companion, an expires number, a rate table and two ETag
 * strings. All of it is plain state behind accessors for Jackson, and toString renders every field
 * in declaration order.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;
import com.elvavo.management.messages.dto.MUMSCreditInformation;
import com.elvavo.management.messages.dto.RateTable;

@JsonTypeName("UserLoginResponse")
public class MUMSUserLoginResponse extends MUMSResponse {

    private static final long serialVersionUID = 5418264827453453940L;

    private MUMSApplicationProvisionalInformation provisionalInformation;
    private String ssoToken;
    private MUMSCreditInformation creditInfo;
    private String capabilities;
    private String capsig;
    /**
     * Primitive long, so an omitted value reads as 0, and this class sets no unit for it.
     */
    private long expires;
    private RateTable rateTable;
    /**
     * Both ETag strings are kept exactly as received, and this class neither compares nor
     * generates them.
     */
    private String chargingRateEtag;
    private String exchangeRateEtag;

    /**
     * Jackson names properties after accessors, so with default settings this pair exposes the
     * capabilities field as a JSON property spelled capabilites, and the private field name itself
     * is not written.
     */
    public String getCapabilites() {
        return capabilities;
    }

    public String getCapsig() {
        return capsig;
    }

    public String getChargingRateEtag() {
        return chargingRateEtag;
    }

    public MUMSCreditInformation getCreditInfo() {
        return creditInfo;
    }

    public String getExchangeRateEtag() {
        return exchangeRateEtag;
    }

    public long getExpires() {
        return expires;
    }

    public MUMSApplicationProvisionalInformation getProvisionalInformation() {
        return provisionalInformation;
    }

    public RateTable getRateTable() {
        return rateTable;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    /**
     * Paired with getCapabilites, so by default incoming JSON must use the same capabilites
     * spelling to reach this field.
     */
    public void setCapabilites(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setCapsig(String capsig) {
        this.capsig = capsig;
    }

    public void setChargingRateEtag(String chargingRateEtag) {
        this.chargingRateEtag = chargingRateEtag;
    }

    public void setCreditInfo(MUMSCreditInformation creditInfo) {
        this.creditInfo = creditInfo;
    }

    public void setExchangeRateEtag(String exchangeRateEtag) {
        this.exchangeRateEtag = exchangeRateEtag;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setProvisionalInformation(MUMSApplicationProvisionalInformation provisionalInformation) {
        this.provisionalInformation = provisionalInformation;
    }

    public void setRateTable(RateTable rateTable) {
        this.rateTable = rateTable;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * String values are wrapped in single quotes, while nested objects print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "MUMSUserLoginResponse{" +
                "provisionalInformation=" + provisionalInformation +
                ", ssoToken='" + ssoToken + '\'' +
                ", creditInfo=" + creditInfo +
                ", capabilities='" + capabilities + '\'' +
                ", capsig='" + capsig + '\'' +
                ", expires=" + expires +
                ", rateTable=" + rateTable +
                ", chargingRateEtag='" + chargingRateEtag + '\'' +
                ", exchangeRateEtag='" + exchangeRateEtag + '\'' +
                '}';
    }
}
