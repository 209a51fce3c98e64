/*
 * A management request carrying a validation code together with a phone number and a country.
 * Jackson knows it as QrCodeValidationRequest.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Validates a QR code for the user identified by phone number and country.
 */
@JsonTypeName("QrCodeValidationRequest")
public class MUMSQrCodeValidationRequest extends MUMSRequest {
    private String validationCode;
    /**
     * The phone number and country together identify the user; the code alone does not.
     */
    private String phoneNumber;
    private String country;

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Prints the validation code, phone number and country, but not the base request fields.
     */
    @Override
    public String toString() {
        return "MUMSQrCodeValidationRequest{" +
                "validationCode=" + validationCode +
                ", phoneNumber=" + phoneNumber +
                ", country=" + country +
                '}';
    }
}
