package com.elvavo.filetransfer;

import javax.annotation.Nonnull;

public class MediaTypeClassifier {
    // Maps a MIME type to a body type code: image 0, audio 1, video 2, anything else 10
    public int classify(@Nonnull String contentType) {
        // The prefix match is case-sensitive, so "Image/png" falls through and returns 10.
        if (contentType.startsWith("image/")) {
            return 0;
        }

        if (contentType.startsWith("audio/")) {
            return 1;
        }

        if (contentType.startsWith("video/")) {
            return 2;
        }

        return 10;
    }
}
