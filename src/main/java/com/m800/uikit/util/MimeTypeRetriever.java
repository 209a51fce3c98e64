package com.m800.uikit.util;

import android.webkit.MimeTypeMap;

import com.elvavo.chat.outgoing.M800Source;

import java.util.Locale;

/**
 * Mime type of a file source, from the extension of its name.
 */
public class MimeTypeRetriever {

    /**
     * Null when the name has no known extension.
     */
    public String getMimeType(M800Source source) {
        String name = source.getName();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
