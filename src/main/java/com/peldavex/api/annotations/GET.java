package com.peldavex.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to handle HTTP GET requests with GSON parsing.
 *
 * @see com.peldavex.api.annotations.Endpoint
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GET {
    /**
     * The end point for the HTTP GET request.
     *
     * @return the GET request end point
     */
    String value();
}
