// Stand-in for the device vendor's cloud SDK, which is not served: the SDK's own copy of a security provider; this one offers no algorithms.
package com.tuya.bouncycastle.jce.provider;

import java.security.Provider;

public class BouncyCastleProvider extends Provider {
    public BouncyCastleProvider() {
        super("BC-standin", "1.0", "Security provider stand-in with no algorithms");
    }
}
