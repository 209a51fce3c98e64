/*
 * Derives a MIME type or an extension from a file path with Android's MimeTypeMap, reducing the
 * path to a bare file name with no spaces first; path must be non-null because it is trimmed.
 */
package com.elvavo.chat.outgoing.util;

import android.webkit.MimeTypeMap;

import com.elvavo.chat.outgoing.M800Source;

public class MimeTypeResolver {

    private String extractFileName(String path) {
        String fileName = path.trim();
        int slashIndex = fileName.lastIndexOf('/');
        // A slash at index 0 does not split the name, so "/a.jpg" stays whole; " /sdcard/My
        // Pic.JPG " becomes "MyPic.JPG", giving extension "JPG".
        if (slashIndex > 0) {
            fileName = fileName.substring(slashIndex + 1, fileName.length());
        }
        return fileName.replaceAll("\\s+", "");
    }

    public String getMimeType(M800Source path) {
        final String ext = getExtensionFromPath(path.getPath());
        // The extension is lowercased before lookup, so "JPG" is looked up as "jpg".
        final String result = ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()) : null;
        return result != null ? result : "*/*";
    }

    public String getExtensionFromPath(String path) {
        path = extractFileName(path);
        return MimeTypeMap.getFileExtensionFromUrl(path);
    }

    public String getExtensionForMime(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
