/*
 * Lazily creates one shared Jackson ObjectMapper that ignores unknown properties when reading and
 * leaves out null fields when writing. The synchronized getter ensures it is created only once.
 */
package com.elvavo.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Singleton utility class for Elvavo JSON operations
 */
public class ElvavoJson {
    private static volatile ObjectMapper mapper;

    public static synchronized ObjectMapper objectMapperWithNonNull() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }

        return mapper;
    }
}
