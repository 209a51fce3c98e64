/*
 * Social-network user profile passed around as a message payload, with names, picture and profile
 * URLs, contact data, network and user type enums, and a collection of network-specific
 * attributes. All state is set through plain setters. Equality and hashing are built from the same
 * twelve fields, leaving out only pictureSquareUrl. The Jackson type annotation writes a type name
 * into the JSON so that subclasses such as MUMSSocialIdentity can be read back as their own class.
 */
package com.elvavo.management.messages.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elvavo.management.messages.enums.SocialNetworkType;
import com.elvavo.management.messages.enums.SocialUserType;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
public class MUMSSocialContact implements Serializable {
    /**
     * Java serialization uses this value; changing it makes bytes written with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -5760938159572961015L;

    /**
     * User Identifier.
     */
    private String userId;

    /**
     * User profile url.
     */
    private String profileUrl;

    /**
     * Picture URL.
     */
    private String pictureUrl;

    /**
     * Picture Square URL.
     */
    private String pictureSquareUrl;

    /**
     * First name or full name
     */
    private String firstNameOrFullName;

    /**
     * Middle Name
     */
    private String middleName;

    /**
     * Last Name
     */
    private String lastName;

    /**
     * Gender of the user
     */
    protected String sex;

    /**
     * Email address
     */
    protected String email;

    /**
     * Social network type
     */
    protected SocialNetworkType networkType;

    /**
     * User type
     */
    private SocialUserType userType;

    /**
     * Social network specific attributes
     */
    private Collection<MUMSAttribute> networkSpecificAttributes;

    /**
     * User name.
     */
    protected String socialName;

    /**
     * Two contacts are equal when all compared fields match, with null matching only null.
     * pictureSquareUrl is not compared, so two contacts differing only in that URL are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class check, rather than instanceof, keeps equality symmetric. A
        // MUMSSocialIdentity is never equal to a plain MUMSSocialContact with the same fields.
        if (getClass() != obj.getClass())
            return false;
        MUMSSocialContact other = (MUMSSocialContact) obj;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        if (firstNameOrFullName == null) {
            if (other.firstNameOrFullName != null)
                return false;
        } else if (!firstNameOrFullName.equals(other.firstNameOrFullName))
            return false;
        if (lastName == null) {
            if (other.lastName != null)
                return false;
        } else if (!lastName.equals(other.lastName))
            return false;
        if (middleName == null) {
            if (other.middleName != null)
                return false;
        } else if (!middleName.equals(other.middleName))
            return false;
        // The result depends on the collection's own equals. Two Lists must match in order, while
        // a List and a Set holding the same elements are not equal.
        if (networkSpecificAttributes == null) {
            if (other.networkSpecificAttributes != null)
                return false;
        } else if (!networkSpecificAttributes
                .equals(other.networkSpecificAttributes))
            return false;
        // Enum constants are singletons, so reference comparison is enough and also handles null
        // on either side.
        if (networkType != other.networkType)
            return false;
        if (pictureUrl == null) {
            if (other.pictureUrl != null)
                return false;
        } else if (!pictureUrl.equals(other.pictureUrl))
            return false;
        if (profileUrl == null) {
            if (other.profileUrl != null)
                return false;
        } else if (!profileUrl.equals(other.profileUrl))
            return false;
        if (sex == null) {
            if (other.sex != null)
                return false;
        } else if (!sex.equals(other.sex))
            return false;
        if (socialName == null) {
            if (other.socialName != null)
                return false;
        } else if (!socialName.equals(other.socialName))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (userType != other.userType)
            return false;
        return true;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstNameOrFullName() {
        return firstNameOrFullName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * @return Middle name
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * The stored collection itself is returned, so changes made through it alter this contact's
     * equals and hashCode results.
     */
    public Collection<MUMSAttribute> getNetworkSpecificAttributes() {
        return networkSpecificAttributes;
    }

    public SocialNetworkType getNetworkType() {
        return networkType;
    }

    /**
     * @return String Profile Picture Square URL
     */
    public String getPictureSquareUrl() {
        return pictureSquareUrl;
    }

    /**
     * @return String Profile Picture URL
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * Return sex of the user
     * 
     * @return sex of the user
     */
    public String getSex() {
        return sex;
    }

    public String getSocialName() {
        return socialName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @return user type
     */
    public SocialUserType getUserType() {
        return userType;
    }

    /**
     * Mixes the same twelve fields as equals, in a fixed order, so equal contacts hash equally. A
     * null field adds 0, and the multiplications wrap in int arithmetic. With every field null,
     * the result is 1 multiplied by 31 twelve times.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime
                * result
                + ((firstNameOrFullName == null) ? 0 : firstNameOrFullName
                        .hashCode());
        result = prime * result
                + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result
                + ((middleName == null) ? 0 : middleName.hashCode());
        result = prime
                * result
                + ((networkSpecificAttributes == null) ? 0
                        : networkSpecificAttributes.hashCode());
        // An enum's hashCode is an identity hash, so this value can differ between JVM runs. It
        // should not be persisted or compared across processes.
        result = prime * result
                + ((networkType == null) ? 0 : networkType.hashCode());
        result = prime * result
                + ((pictureUrl == null) ? 0 : pictureUrl.hashCode());
        result = prime * result
                + ((profileUrl == null) ? 0 : profileUrl.hashCode());
        result = prime * result + ((sex == null) ? 0 : sex.hashCode());
        result = prime * result
                + ((socialName == null) ? 0 : socialName.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result
                + ((userType == null) ? 0 : userType.hashCode());
        return result;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The parameter is named firstName, but the value is stored as firstNameOrFullName and may
     * hold a full name.
     */
    public void setFirstNameOrFullName(String firstName) {
        this.firstNameOrFullName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setNetworkType(SocialNetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * Set profile squared picture URL
     * 
     * @param imageUrl
     */
    public void setPictureSquareUrl(String imageUrl) {
        this.pictureSquareUrl = imageUrl;
    }

    /**
     * Set profile picture URL
     * 
     * @param imageUrl
     */
    public void setPictureUrl(String imageUrl) {
        this.pictureUrl = imageUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * Set user sex
     * 
     * @param sex
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Different user type social network use
     * 
     * @param userType
     */
    public void setUserType(SocialUserType userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Unlike equals and hashCode, this output includes pictureSquareUrl.
        return "MUMSSocialContact{" +
                "networkType=" + networkType +
                ", userId='" + userId + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", firstNameOrFullName='" + firstNameOrFullName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", userType=" + userType +
                ", networkSpecificAttributes=" + networkSpecificAttributes +
                ", socialName='" + socialName + '\'' +
                ", pictureSquareUrl='" + pictureSquareUrl + '\'' +
                '}';
    }
}
