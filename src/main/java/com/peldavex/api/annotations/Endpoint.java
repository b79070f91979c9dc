package com.peldavex.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because RequestInfo reads this annotation reflectively from
 * fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Endpoint {
    /**
     * The endpoint or web service to access
     *
     * @return the endpoint
     */
    String value();
}
