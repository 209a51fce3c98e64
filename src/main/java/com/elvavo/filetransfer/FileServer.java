/*
 * Maps each upload store to a relative path template and a MIME type. genStorePath substitutes the
 * jid for the template's %s, so profile with "abc" gives "profile/abc/".
 */
package com.elvavo.filetransfer;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Helper class to generate store paths and mime types for the file server
 */
public class FileServer {

    public enum Store {
        files("files/%s/", "application/octet-stream"),
        video("transcoding/%s/", "application/octet-stream"),
        maaiime("profile/%s/video/", "video/mp4"),
        cover("profile/%s/cover/", "application/octet-stream"),
        profile("profile/%s/", "application/octet-stream");

        String path;
        String mimeType;

        Store(String path, String type) {
            this.path = path;
            mimeType = type;
        }

        /**
         * The result is relative; FileUpload resolves it against the server URL.
         */
        public String genStorePath(@NonNull String jid) {
            return String.format(path, jid, Locale.getDefault());
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
