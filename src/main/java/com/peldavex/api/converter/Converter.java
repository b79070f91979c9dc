package com.peldavex.api.converter;

import java.lang.reflect.Type;

/**
 * Takes a Type rather than a Class, so generic target types can be parsed.
 */
public interface Converter<E> {
    /**
     * Parses a String response to a pojo instance.
     *
     * @param jsonString The input string to be parsed
     * @param type The class type
     * @return An object representing the parsed pojo.
     */
    E convert(String jsonString, Type type);
}
