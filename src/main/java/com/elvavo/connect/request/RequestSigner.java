/*
 * Produces an authorization value from a key, user name, send time and nonce.
 */
package com.elvavo.connect.request;

import javax.annotation.Nonnull;

public interface RequestSigner {
    String sign(@Nonnull String secretKey, @Nonnull String username, @Nonnull String sendTime, @Nonnull String nonce);
}
