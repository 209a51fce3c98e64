/*
 * Holds provisioning data for an application as plain fields that are stored by reference. The one
 * exception is setAttributes, which also rebuilds attributeMap. That map is a name-to-value index
 * of the attributes, so a single attribute can be looked up by name instead of by scanning the
 * collection.
 */
package com.elvavo.management.messages.dto;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@KeepPublicClassMembers
public class MUMSApplicationProvisionalInformation {

    private Collection<MUMSInstanceAllocation> allocations;
    private Collection<MUMSAttribute> attributes;
    private Collection<Object> agreements;
    private MUMSVersionUpgrade versionUpgrade;
    private Collection<MUMSSocialNetwork> socialNetworks;
    private MUMSDeviceProfile deviceProfile;
    private String countryCode;

    /**
     * Derived from attributes and filled only by setAttributes. It is final, so the same map
     * instance serves for the object's whole lifetime.
     */
    private final Map<String, String> attributeMap = new HashMap<>();

    public Collection<Object> getAgreements() {
        return agreements;
    }

    public Collection<MUMSInstanceAllocation> getAllocations() {
        return allocations;
    }

    /**
     * Returns the live map itself, not a copy. Edits made through it stay until the next
     * setAttributes call clears and refills it.
     */
    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    public Collection<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public MUMSDeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public Collection<MUMSSocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public MUMSVersionUpgrade getVersionUpgrade() {
        return versionUpgrade;
    }

    public void setAgreements(Collection<Object> agreements) {
        this.agreements = agreements;
    }

    public void setAllocations(Collection<MUMSInstanceAllocation> allocations) {
        this.allocations = allocations;
    }

    /**
     * Clears the map first so that names from an earlier collection do not linger; a null
     * collection leaves the map empty. Duplicate names keep the later value: a collection holding
     * ("a","1") and then ("a","2") gives a=2. Each element must be non-null, because getName is
     * called on it. Later changes to the passed collection are not reflected in the map.
     */
    public void setAttributes(Collection<MUMSAttribute> attributes) {
        this.attributes = attributes;
        this.attributeMap.clear();
        if (attributes != null) {
            for (MUMSAttribute attribute : attributes) {
                this.attributeMap.put(attribute.getName(), attribute.getValue());
            }
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceProfile(MUMSDeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setSocialNetworks(Collection<MUMSSocialNetwork> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public void setVersionUpgrade(MUMSVersionUpgrade versionUpgrade) {
        this.versionUpgrade = versionUpgrade;
    }

    @Override
    public String toString() {
        return "MUMSApplicationProvisionalInformation{" +
                "allocations=" + allocations +
                ", attributes=" + attributes +
                ", agreements=" + agreements +
                ", versionUpgrade=" + versionUpgrade +
                ", socialNetworks=" + socialNetworks +
                ", deviceProfile=" + deviceProfile +
                ", countryCode='" + countryCode + '\'' +
                ", mAttributeMap=" + attributeMap +
                '}';
    }
}
