/*
 * Helpers for HTTP authorization. One reads a JSON object into a string-to-string map; the other
 * two build an ELVAVO-SSO Authorization header from an application identifier, a unique identifier
 * and a token, and attach it to a request. addAuthorizationHeader passes the formatting to
 * buildAuthorizationHeader and then sets the result on the builder.
 */
package com.elvavo.filetransfer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.json.ElvavoJson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class AuthHeaders {
    /**
     * Never returns null. Any exception thrown while reading, for example on malformed JSON, is
     * swallowed and gives an empty map instead.
     */
    @Nonnull
    public static Map<String, String> parseJsonMap(@Nullable String json) {
        try {
            // The shared mapper ignores unknown properties, but with a Map target every key in the
            // object is kept.
            return ElvavoJson.objectMapperWithNonNull().readValue(json, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception ignored) {
            // A new mutable map is created on each failure, so callers can add entries without
            // affecting other results.
            return new HashMap<>();
        }
    }

    /**
     * Each value is placed verbatim between double quotes. For example, identifier "app",
     * uniqueIdentifier "d1" and token "t" give ELVAVO-SSO token="t", aid="app", did="d1".
     */
    public static String buildAuthorizationHeader(@NonNull String identifier,
                                                  @NonNull String uniqueIdentifier,
                                                  @NonNull String tokenJson) {
        // The token comes first in the header even though it is the last parameter, and nothing is
        // escaped: each value is inserted as given.
        return "ELVAVO-SSO " +
                "token=\"" + tokenJson + "\", " +
                "aid=\"" + identifier + "\", " +
                "did=\"" + uniqueIdentifier + "\"";
    }

    public static void addAuthorizationHeader(@NonNull HttpRequestBuilder builder,
                                              @NonNull String identifier,
                                              @NonNull String uniqueIdentifier,
                                              @NonNull String tokenJson) {
        String header = buildAuthorizationHeader(identifier, uniqueIdentifier, tokenJson);
        builder.addHeader("Authorization", header);
    }

}
