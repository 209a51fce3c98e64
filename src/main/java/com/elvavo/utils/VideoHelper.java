/*
 * Reads a video file's width, height, MIME type and duration with MediaMetadataRetriever into a
 * Bundle keyed by field name, and wraps it in VideoMetadata. Its getters look values up and fall
 * back to defaults when a value is absent or can't be parsed.
 */
package com.elvavo.utils;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvavo.Log;

import java.io.File;
import java.io.IOException;

public class VideoHelper {
	private static final String TAG = ImageHelper.class.getSimpleName();

	enum MediaMetaDataField {

		VIDEO_WIDTH(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 
		VIDEO_HEIGHT(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 
		MIME_TYPE(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
		DURATION(MediaMetadataRetriever.METADATA_KEY_DURATION);

		/**
		 * Retriever metadata key; the constant's name() is used as the Bundle key instead.
		 */
		int key;

		private MediaMetaDataField(int key) {
			this.key = key;
		}

		public int getKey() {
			return this.key;
		}
	}

	public static class VideoMetadata {
		private Bundle bundle;

		public VideoMetadata(Bundle metadata) {
			this.bundle = metadata;
		}

		public int getVideoWidth() {
			return getIntValue(MediaMetaDataField.VIDEO_WIDTH, -1);
		}

		public int getVideoHeight() {
			return getIntValue(MediaMetaDataField.VIDEO_HEIGHT, -1);
		}

		public String getMimeType() {
			return getStringValue(MediaMetaDataField.MIME_TYPE, "");
		}

		/**
		 * Values are stored as strings, so they are parsed here. For example, "1920" gives 1920,
		 * while a missing key or text such as "abc" gives defValue, which is -1 for width and
		 * height.
		 */
		private int getIntValue(MediaMetaDataField field, int defValue) {
			int value = defValue;

			if (field != null && bundle != null && bundle.containsKey(field.name())) {
				try {
					value = Integer.parseInt(bundle.getString(field.name()));
				} catch (Exception e) {
				}
			}

			return value;
		}

		private String getStringValue(MediaMetaDataField field, String defValue) {
			String value = defValue;

			if (field != null && bundle != null && bundle.containsKey(field.name())) {
				value = bundle.getString(field.name());
			}

			return value;
		}
	}

	public static VideoMetadata readMetadata(final File file) {

		// Starts empty, so a null, missing or non-regular file, or a retriever failure, still
		// yields a VideoMetadata that returns defaults.
		Bundle bundle = new Bundle();

		if (file != null && file.exists() && file.isFile()) {
			String path = file.getPath();
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				bundle = extractMetadataBundle(retriever);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			// Sits outside the first try, so release runs after both a successful and a failed
			// read.
			try {
				retriever.release();
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			}
		}

		return new VideoMetadata(bundle);
	}

	private static Bundle extractMetadataBundle(MediaMetadataRetriever retriever) {
		String value;
		Bundle bundle = new Bundle();

		if (retriever != null) {
			try {
				for (MediaMetaDataField metaField : MediaMetaDataField.values()) {
					value = retriever.extractMetadata(metaField.getKey());
					// Empty values are left out, so the getters fall back to their defaults rather
					// than returning "".
					if (!TextUtils.isEmpty(value)) {
						bundle.putString(metaField.name(), value);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}

		return bundle;
	}
}
