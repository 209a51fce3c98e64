package com.m800.uikit;

import android.os.Environment;

import java.io.File;

/**
 * <p>
 *     Configuration class of UIKit, this class contains various UIKit parameters.
 * </p>
 */
public class M800UIKitConfiguration {

    /**
     * Only messagePageSize, systemTeamName and downloadDir have setters; the other limits keep
     * these defaults.
     */
    private int groupNameMaximumCharacterCount = 30;

    private int groupNameMinimumCharacterCount = 1;

    private int reportContactMaximumCharacterCount = 30;

    /**
     * A minimum of 0 allows empty report text.
     */
    private int reportContactMinimumCharacterCount = 0;

    private int messagePageSize = 20;

    private int maxBubbleImageSize = 500;

    /**
     * Durations are in milliseconds: 3 s after a call ends, 5 s after a call error.
     */
    private int endCallScreenShowDurationMs = 3000;

    private int errorCallScreenShowDurationMs = 5000;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes (5 MiB).
     */
    private int messageMaxImageFileSize = 5 * 1024 * 1024;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB).
     */
    private int messageMaxVideoFileSize = 20 * 1024 * 1024;

    /**
     * 3 * 1000 * 60 = 180,000 ms, which is three minutes.
     */
    private int messageMaxAudioLength = 3 * 1000 * 60;

    private File downloadDir;

    private String systemTeamName;

    private M800UIKitInitOptions initOptions;

    public M800UIKitConfiguration(M800UIKitInitOptions initOptions) {
        // Defaults to a "Downloads" folder under the external storage root.
        downloadDir = new File(Environment.getExternalStorageDirectory(), "Downloads");
        this.initOptions = initOptions;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public int getEndCallScreenShowDurationMs() {
        return endCallScreenShowDurationMs;
    }

    public int getErrorCallScreenShowDurationMs() {
        return errorCallScreenShowDurationMs;
    }

    /**
     * Returns the maximum total number of characters that should be filled in create group/change group name page.
     */
    public int getGroupNameMaximumCharacterCount() {
        return groupNameMaximumCharacterCount;
    }

    /**
     * Returns the minimum total number of characters that should be filled in create group/change group name page.
     */
    public int getGroupNameMinimumCharacterCount() {
        return groupNameMinimumCharacterCount;
    }

    /**
     * Returns the options used when M800UIKitManager is initialized
     */
    public M800UIKitInitOptions getInitOptions() {
        return initOptions;
    }

    /**
     * If an image's width/height is larger than this value, it will be resized before it is displayed
     */
    public int getMaxBubbleImageSize() {
        return maxBubbleImageSize;
    }

    /**
     * Max duration of one audio message in millisecond.
     */
    public int getMessageMaxAudioLength() {
        return messageMaxAudioLength;
    }

    /**
     * Max size of one image message in bytes.
     */
    public int getMessageMaxImageFileSize() {
        return messageMaxImageFileSize;
    }

    /**
     * Max size of one video message in bytes.
     */
    public int getMessageMaxVideoFileSize() {
        return messageMaxVideoFileSize;
    }

    /**
     * The maximum number of messages that are displayed on the message page at any given time.
     */
    public int getMessagePageSize() {
        return messagePageSize;
    }

    /**
     * Returns the maximum total number of characters that should be filled in report contact page.
     */
    public int getReportContactMaximumCharacterCount() {
        return reportContactMaximumCharacterCount;
    }

    /**
     * Returns the minimum total number of characters that should be filled in report contact page.
     */
    public int getReportContactMinimumCharacterCount() {
        return reportContactMinimumCharacterCount;
    }

    /**
     * Returns the account name of the system notification. System team notifications inform members about
     * the activities of the group that are not chat messages.
     */
    public String getSystemTeamName() {
        // Null until it is set; M800UIKitManager sets it during initialization.
        return systemTeamName;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * Sets the maximum number of messages that are displayed on the message page at any given time.
     * The default values is {@code 20}.
     *
     * @param messagePageSize The maximum number of messages that are displayed on the message page at
     *                        any given time.
     */
    public void setMessagePageSize(int messagePageSize) {
        // There is no range check; the value is stored as given.
        this.messagePageSize = messagePageSize;
    }

    public void setSystemTeamName(String systemTeamName) {
        this.systemTeamName = systemTeamName;
    }

    /**
     * This constructor leaves initOptions null, so getInitOptions() returns null.
     */
    public M800UIKitConfiguration(File downloadDir) {
        this.downloadDir = downloadDir;
    }
}
