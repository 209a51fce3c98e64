/*
 * Keeps the profile in one map and moves it between three forms: typed getters and setters,
 * MUMSAttribute collections through putAttributes and getAttributes, and the profile and status
 * extensions read by the second constructor. putAttributes adds the key prefix when it is missing,
 * but the extension constructor stores names as given. The getters therefore see only those
 * extension attributes whose names already carry the full prefix. setBirthday also derives the age
 * entry.
 */
package com.elvavo.type;

import com.elvavo.channel.packet.extension.AttributeExtension;
import com.elvavo.channel.packet.extension.StatusExtension;
import com.elvavo.channel.packet.extension.ProfileExtension;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.utils.AgeCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Profile data is kept as string values in one map, keyed by the names starting with
 * "com.elvavo.user.profile.". The getters read those keys and the setters write them.
 */
public class UserProfile {

	/**
	 * Each constant returns a short value from getValue; the video thumbnail value contains a
	 * slash.
	 */
	public enum ProfileImageType {
		// Profile Avatar
		source("source"), profile_thumbnail("thumbnail"), profile_cover("cover"),
		// ElvavoMe Video
		maaiime_video("video"), maaiime_thumbnail("video/thumbnail");

		private final String mValue;

		private ProfileImageType(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	// Profile attributes
	private static final String NAME = "com.elvavo.user.profile.name";
	private static final String AGE = "com.elvavo.user.profile.age";
	private static final String SEX = "com.elvavo.user.profile.sex";
	private static final String BIRTHDAY = "com.elvavo.user.profile.birthday";

	private static final String EMAIL = "com.elvavo.user.profile.email";

	// Image
	private static final String IMAGE_URL = "com.elvavo.user.profile.image.url";
	private static final String IMAGE_THUMBNAIL_URL = "com.elvavo.user.profile.image.thumbnail.url";

	private static final String COVER_URL = "com.elvavo.user.profile.cover.url";

	// ElvavoMe Video
	private static final String VIDEO_URL = "com.elvavo.user.profile.video.url";
	private static final String VIDEO_THUMB_URL = "com.elvavo.user.profile.video.thumb.url";

	// Profile contents
	private static final String APPLICATION_VERSION = "com.elvavo.user.profile.application.version";
	private static final String PLATFORM = "com.elvavo.user.profile.platform";
	private static final String STATUS = "com.elvavo.user.profile.status";

	/**
	 * A raw map, so each getter casts the stored value to String. A setter given null stores a
	 * null value rather than removing the key. The capacity of 32 covers the thirteen named keys.
	 */
	private final Map attributes = new HashMap(32);

	public UserProfile() {
	}

	/**
	 * Private because age is derived: inside this class only setBirthday calls it. putAttributes
	 * can still write an attribute named "age" under the same key.
	 */
	private void setAge(String age) {
		attributes.put(AGE, age);
	}

	public void putAttributes(final Collection<MUMSAttribute> input) {
		for (MUMSAttribute attr : input) {
			String n = attr.getName();

			// A name without the prefix is stored under the prefixed key, so "name" and
			// "com.elvavo.user.profile.name" land in the same entry. Later attributes overwrite
			// earlier ones, and a null name throws NullPointerException.
			if (!n.startsWith("com.elvavo.user.profile.")) {
				n = "com.elvavo.user.profile." + n;
			}

			this.attributes.put(n, attr.getValue());
		}
	}

	/**
	 * Getters return null both when a key was never set and when it was set to null. Several
	 * getters spell out the key string instead of using the constant, so a change to a key
	 * constant must be repeated in those literals.
	 */
	public String getName() {
		return ((String) this.attributes.get("com.elvavo.user.profile.name"));
	}

	@Nullable
	public String getSex() {
		return (String) attributes.get(SEX);
	}

	public String getImageUrl() {
		return ((String) this.attributes.get("com.elvavo.user.profile.image.url"));
	}

	public String getImageThumbnailUrl() {
		return ((String) this.attributes.get("com.elvavo.user.profile.image.thumbnail.url"));
	}

	public String getCoverUrl() {
		return ((String) this.attributes.get("com.elvavo.user.profile.cover.url"));
	}
	
	public String getVideoUrl() {
		return ((String) this.attributes.get("com.elvavo.user.profile.video.url"));
	}

	public String getVideoThumbUrl() {
		return ((String) this.attributes.get("com.elvavo.user.profile.video.thumb.url"));
	}

	public String getBirthday() {
		return ((String) this.attributes.get("com.elvavo.user.profile.birthday"));
	}

	public String getApplicationVersion() {
		return ((String) this.attributes.get("com.elvavo.user.profile.application.version"));
	}

	public String getPlatform() {
		return ((String) this.attributes.get("com.elvavo.user.profile.platform"));
	}

	public String getEmail() {
		return (String) attributes.get(EMAIL);
	}

	public String getStatus() {
		return ((String) this.attributes.get("com.elvavo.user.profile.status"));
	}

	public void setName(String name) {
		attributes.put(NAME, name);
	}

	public void setSex(@Nullable String sex) {
		attributes.put(SEX, sex);
	}

	public void setImageUrl(String imageUrl) {
		attributes.put(IMAGE_URL, imageUrl);
	}

	public void setImageThumbnailUrl(String thumbnailUrl) {
		attributes.put(IMAGE_THUMBNAIL_URL, thumbnailUrl);
	}

	public void setCoverUrl(String coverUrl) {
		attributes.put(COVER_URL, coverUrl);
	}

	public void setVideoUrl(String videoUrl) {
		attributes.put(VIDEO_URL, videoUrl);
	}

	public void setVideoThumbUrl(String videoThumbUrl) {
		attributes.put(VIDEO_THUMB_URL, videoThumbUrl);
	}

	/**
	 * Stores the birthday and then rewrites the age entry from it. A null birthday sets age to a
	 * null value. Otherwise AgeCalculator's result is stored as decimal text; for example, 34
	 * becomes "34".
	 */
	public void setBirthday(String birthday) {
		attributes.put(BIRTHDAY, birthday);

		if (birthday == null) {
			setAge(null);
		} else {
			setAge(String.valueOf(AgeCalculator.calculateAge(birthday)));
		}
	}

	public void setApplicationVersion(String applicationVersion) {
		attributes.put(APPLICATION_VERSION, applicationVersion);
	}

	public void setPlatform(String platform) {
		attributes.put(PLATFORM, platform);
	}

	public void setEmail(String email) {
		attributes.put(EMAIL, email);
	}

	public void setStatus(String status) {
		attributes.put(STATUS, status);
	}

	// Constructor with extensions
	public UserProfile(@Nonnull ProfileExtension pe, @Nullable StatusExtension se) {
		for (AttributeExtension ae : pe.getAttributes()) {
			attributes.put(ae.getName(), ae.getValue());
		}

		if (se != null) {
			attributes.put(STATUS, se.getStatus());
		}
	}

	/**
	 * Builds a new list with one new MUMSAttribute per map entry, named by the full prefixed key.
	 * Entries with a null key are left out, while entries with null values are kept. Editing the
	 * list does not change this profile.
	 */
	public Collection<MUMSAttribute> getAttributes() {
		Collection<MUMSAttribute> collection = new ArrayList<MUMSAttribute>(this.attributes.size());

		for (Map.Entry entry : (Set<Map.Entry>) this.attributes.entrySet()) {
			MUMSAttribute attr = new MUMSAttribute();

			attr.setName((String) entry.getKey());
			attr.setValue((String) entry.getValue());

			if (attr.getName() != null) {
				collection.add(attr);
			}

		}

		return collection;
	}
}
