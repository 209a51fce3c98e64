/*
 * Response message for a signup. It holds the outcome as a SignupLogicResult, the username,
 * carrier name, elvavoId and E.164 number, a password, device secret and SSO token, social and
 * additional identities, preference and profile attributes, credit and provisional information,
 * capabilities with capsig, an expires number and a verified flag. Jackson reads and writes it
 * through the accessors, no field is derived from another, and toString prints all eighteen fields
 * in declaration order.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.AdditionalIdentity;
import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSCreditInformation;
import com.elvavo.management.messages.dto.MUMSSocialIdentity;
import com.elvavo.management.messages.enums.SignupLogicResult;

import java.util.Collection;

@JsonTypeName("UserSignupResponse")
public class MUMSUserSignupResponse extends MUMSResponse {

    private static final long serialVersionUID = 6594160576568981016L;

    private Collection<MUMSSocialIdentity> socialIdentities;
    private Collection<AdditionalIdentity> additionalIdentities;
    /**
     * By default Jackson maps this enum by constant name.
     */
    private SignupLogicResult signupResult;
    private String username;
    private String carrierName;
    /**
     * Kept separate from username and carrierName, and none of the three is derived from another
     * here.
     */
    private String elvavoId;
    private String password;
    /**
     * Held as a plain string, and nothing here checks that it follows E.164 form.
     */
    private String e164PhoneNumber;
    private String deviceSecret;
    private MUMSApplicationProvisionalInformation provisionalInformation;
    /**
     * Preferences and userProfile are separate collections of the same MUMSAttribute type, and
     * nothing here links them or copies one into the other.
     */
    private Collection<MUMSAttribute> preferences;
    /**
     * The ssoToken, capsig and expires values are plain, independent values, and this class
     * neither ties expires to the token nor checks its range.
     */
    private String ssoToken;
    private MUMSCreditInformation creditInfo;
    private String capabilities;
    private String capsig;
    /**
     * Primitive long, so it reads 0 when the JSON leaves it out.
     */
    private long expires;
    private Collection<MUMSAttribute> userProfile;
    /**
     * Primitive flag, so an omitted value decodes as false.
     */
    private boolean verified;

    public Collection<AdditionalIdentity> getAdditionalIdentities() {
        return additionalIdentities;
    }

    /**
     * Two accessor pairs read and write the one capabilities field, this pair under the
     * capabilites spelling and the next under capabilities. By default Jackson therefore writes
     * the same value under both JSON names. When reading, either name sets the field, and
     * whichever comes later in the input wins.
     */
    public String getCapabilites() {
        return capabilities;
    }

    /**
     * Reads the same field as getCapabilites, so a change made through either setter is seen by
     * both getters.
     */
    public String getCapabilities() {
        return capabilities;
    }

    public String getCapsig() {
        return capsig;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public MUMSCreditInformation getCreditInfo() {
        return creditInfo;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getE164PhoneNumber() {
        return e164PhoneNumber;
    }

    public long getExpires() {
        return expires;
    }

    public String getElvavoId() {
        return elvavoId;
    }

    public String getPassword() {
        return password;
    }

    public Collection<MUMSAttribute> getPreferences() {
        return preferences;
    }

    public MUMSApplicationProvisionalInformation getProvisionalInformation() {
        return provisionalInformation;
    }

    public SignupLogicResult getSignupResult() {
        return signupResult;
    }

    /**
     * Collections are stored and returned by reference, never copied, so a caller that shares one
     * sees later changes.
     */
    public Collection<MUMSSocialIdentity> getSocialIdentities() {
        return socialIdentities;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public Collection<MUMSAttribute> getUserProfile() {
        return userProfile;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setAdditionalIdentities(Collection<AdditionalIdentity> additionalIdentities) {
        this.additionalIdentities = additionalIdentities;
    }

    public void setCapabilites(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setCapsig(String capsig) {
        this.capsig = capsig;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setCreditInfo(MUMSCreditInformation creditInfo) {
        this.creditInfo = creditInfo;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setE164PhoneNumber(String e164PhoneNumber) {
        this.e164PhoneNumber = e164PhoneNumber;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setElvavoId(String elvavoId) {
        this.elvavoId = elvavoId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreferences(Collection<MUMSAttribute> preferences) {
        this.preferences = preferences;
    }

    public void setProvisionalInformation(MUMSApplicationProvisionalInformation provisionalInformation) {
        this.provisionalInformation = provisionalInformation;
    }

    public void setSignupResult(SignupLogicResult signupResult) {
        this.signupResult = signupResult;
    }

    public void setSocialIdentities(Collection<MUMSSocialIdentity> socialIdentities) {
        this.socialIdentities = socialIdentities;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setUserProfile(Collection<MUMSAttribute> userProfile) {
        this.userProfile = userProfile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Strings sit in single quotes, so a null shows as 'null'. Collections and nested objects
     * print through their own toString, while expires and verified print bare.
     */
    @Override
    public String toString() {
        return "MUMSUserSignupResponse{" +
                "socialIdentities=" + socialIdentities +
                ", additionalIdentities=" + additionalIdentities +
                ", signupResult=" + signupResult +
                ", username='" + username + '\'' +
                ", carrierName='" + carrierName + '\'' +
                ", elvavoId='" + elvavoId + '\'' +
                ", password='" + password + '\'' +
                ", e164PhoneNumber='" + e164PhoneNumber + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                ", provisionalInformation=" + provisionalInformation +
                ", preferences=" + preferences +
                ", ssoToken='" + ssoToken + '\'' +
                ", creditInfo=" + creditInfo +
                ", capabilities='" + capabilities + '\'' +
                ", capsig='" + capsig + '\'' +
                ", expires=" + expires +
                ", userProfile=" + userProfile +
                ", verified=" + verified +
                '}';
    }
}
