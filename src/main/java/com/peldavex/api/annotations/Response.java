package com.peldavex.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to get the response type.
 *
 * @see com.peldavex.api.annotations.Endpoint
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Response {
    /**
     * Gets the response parser type. By default using the generic String type, allowing different
     * types of responses.
     * @return The class type
     */
    Class value();
}
