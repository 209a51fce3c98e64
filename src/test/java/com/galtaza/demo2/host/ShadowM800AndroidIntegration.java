package com.galtaza.demo2.host;

import com.m800.msme.android.M800AndroidIntegration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the msme call engine's native library (libmsmeVie), which is built for
 * Android devices only: loading it succeeds without a library, so the call engine counts as
 * available and the chat SDK's call setup goes on. The engine's native methods (MSMEJNI) then do
 * nothing and return 0, false or null, as Robolectric runs a native method it has no shadow for.
 */
@Implements(value = M800AndroidIntegration.class, isInAndroidSdk = false)
public class ShadowM800AndroidIntegration {

    @Implementation
    protected void loadLibraries() {
    }
}
