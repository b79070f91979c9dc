package com.peldavex.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to handle HTTP POST requests with GSON parsing.
 *
 * @see com.peldavex.api.annotations.Endpoint
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface POST {
    /**
     * The end point for the HTTP POST request.
     *
     * @return the POST request end point
     */
    String value();
}
