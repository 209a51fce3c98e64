/*
 * Adapts a java.io.File to M800Source, and each getter reads straight from the file, so length and
 * name are fresh on every call.
 */
package com.elvavo.chat.outgoing.file;

import com.google.common.base.Preconditions;
import com.elvavo.chat.outgoing.M800Source;

import java.io.File;

public class M800FileSource implements M800Source {

    private File file;

    public M800FileSource(File file) {
        // Rejecting null here lets every getter use the file without checks.
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    public M800FileSource(String filePath) {
        this(new File(filePath));
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getPath() {
        return file.getPath();
    }
}
