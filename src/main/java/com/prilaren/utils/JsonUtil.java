/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper, configured
 * once when the class loads. Every method hands straight to it and passes its IOException up to
 * the caller.
 */
package com.prilaren.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** Jackson reading and writing; properties a class does not know are skipped. */
public class JsonUtil {

    /**
     * Jackson's ObjectMapper may be shared across threads once it is configured, so one static
     * instance serves every call.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T readValue(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    /**
     * For generic targets, such as a List of beans, whose element type a Class object cannot
     * carry.
     */
    public static <T> T readValue(String json, TypeReference<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    public static String writeValueAsString(Object value) throws IOException {
        return mapper.writeValueAsString(value);
    }
}
