package com.elvavo.chat.outgoing;

import java.io.File;

/**
 * A file to be sent in a message: a plain file (M800FileSource) or a content Uri (M800UriSource).
 */
public interface M800Source {

    File getFile();

    /**
     * @return the size in bytes, or -1 when it cannot be found
     */
    long getLength();

    String getName();

    String getPath();
}
