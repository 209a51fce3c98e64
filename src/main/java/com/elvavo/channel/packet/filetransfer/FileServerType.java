package com.elvavo.channel.packet.filetransfer;

/**
 * Kind of file server an allocation points to; the name is the "type" attribute of the
 * allocation. mfs is the media file server reached over HTTP.
 */
public enum FileServerType {
    mfs
}
