/*
 * Describes an available application update: its major, minor and patch numbers, a release
 * identifier, a critical flag, a download URL and release notes. The numbers are primitive ints
 * and the flag a primitive boolean, so an unset instance reads as version 0.0.0 and not critical.
 * No comparison or validation of versions is done here.
 */
package com.elvavo.management.messages.dto;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

/**
 * ProGuard keeps the class name as well as its public members, so code that looks the class up by
 * name still finds it after shrinking.
 */
@KeepName
@KeepPublicClassMembers
public class MUMSVersionUpgrade {
	/**
	 * Minor version number
	 */
	private int minor;
	
	/**
	 * Major version number
	 */
	private int major;
	
	/**
	 * Patch version number
	 */
	private int patch;
	
	/**
	 * Release identifier 
	 */
	private String identifier;
	
	/**
	 * True if critical release
	 */
	private boolean critical;
	
	/**
	 * Update URL Location for Download 
	 */
	private String updateUrl;
	
	/**
	 * Update release notes 
	 */
	private String releaseNotes;

	public String getIdentifier() {
		return identifier;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * The "is" prefix on a boolean getter makes bean-based mappers expose the property as
	 * "critical".
	 */
	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setPatch(int patch) {
		this.patch = patch;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	@Override
	public String toString() {
		// The output lists minor before major. For example, version 2.5.1 prints as "minor=5,
		// major=2, patch=1".
		return "MUMSVersionUpgrade{" +
				"minor=" + minor +
				", major=" + major +
				", patch=" + patch +
				", identifier='" + identifier + '\'' +
				", critical=" + critical +
				", updateUrl='" + updateUrl + '\'' +
				", releaseNotes='" + releaseNotes + '\'' +
				'}';
	}
}
