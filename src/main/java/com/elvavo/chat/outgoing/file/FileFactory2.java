/*
 * Builds a File object for a path; nothing is created on disk.
 */
package com.elvavo.chat.outgoing.file;

import java.io.File;

public class FileFactory2 {

    public File createFile(String path) {
        return new File(path);
    }

}
