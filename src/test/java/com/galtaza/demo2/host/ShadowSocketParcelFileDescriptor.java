package com.galtaza.demo2.host;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.net.DatagramSocket;

/**
 * Robolectric's ParcelFileDescriptor plus fromDatagramSocket, which there reaches for a hidden
 * method of Android's libcore (DatagramSocket.getFileDescriptor$) and throws NoSuchMethodError on
 * the JVM, ending the P2P client's worker thread at its STUN socket. The JVM has no descriptor of
 * a Java socket to hand on, so none is given: the STUN stand-in's socket works as before and its
 * descriptor reads -1, which only the RMC channel (no librmc here) would use.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowSocketParcelFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor fromDatagramSocket(DatagramSocket socket) {
        return null;
    }
}
