/*
 * Plain holder for the file name, size, checksum and cache flag of an SD card session.
 */
package com.p2p.streaming.sdcard;

public class SdcardSessionAttributes {

    private String fileName;
    private long fileSize;
    private String checkSum;
    private boolean cacheEnabled;

    /**
     * Overwrites every field of this instance from src, leaving src unchanged; src must not be
     * null, and the string fields end up referring to the same objects as in src.
     */
    public void copy(SdcardSessionAttributes src) {
        this.fileName = src.getFileName();
        this.fileSize = src.getFileSize();
        this.checkSum = src.getCheckSum();
        this.cacheEnabled = src.isCacheEnabled();
    }

    public String getCheckSum() {
        return checkSum;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
