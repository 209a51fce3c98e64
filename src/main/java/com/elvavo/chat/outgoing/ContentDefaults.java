package com.elvavo.chat.outgoing;

/**
 * Default values for attributes not defined in the outgoing content.
 */
public class ContentDefaults {

    public String getMimeType() {
        return "image/jpeg";
    }

    /**
     * Seconds as a string: 86400 is 24 hours.
     */
    public String getCacheTime() {
        return "86400";
    }

    public String getTempId() {
        return "tempId";
    }
}
