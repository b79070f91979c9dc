/*
 * Memberless marker type; RequestInfo reads annotations from the field an implementer's toString
 * names.
 */
package com.peldavex.api;

public interface RestCall {
}
