/*
 * A request with type name AdditionIdentitySignupRequest. It carries a phone number, a country
 * code and the passiveValidation and nonVerifiedMode flags. Both flags are primitive booleans, so
 * they default to false when unset.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("AdditionIdentitySignupRequest")
public class MUMSAdditionIdentitySignupRequest extends MUMSRequest {
    private static final long serialVersionUID = -8818834804082670204L;
    private String phoneNumber;
    private String countryCode;
    private boolean passiveValidation;
    private boolean nonVerifiedMode;

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Boolean getters here use a get prefix rather than is, which still yields the property names
     * nonVerifiedMode and passiveValidation.
     */
    public boolean getNonVerifiedMode() {
        return nonVerifiedMode;
    }

    public boolean getPassiveValidation() {
        return passiveValidation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setNonVerifiedMode(boolean nonVerifiedMode) {
        this.nonVerifiedMode = nonVerifiedMode;
    }

    public void setPassiveValidation(boolean passiveValidation) {
        this.passiveValidation = passiveValidation;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Shows only this class's fields and none of the inherited request fields.
     */
    @Override
    public String toString() {
        return "MUMSAdditionIdentitySignupRequest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", passiveValidation=" + passiveValidation +
                ", nonVerifiedMode=" + nonVerifiedMode +
                '}';
    }
}
