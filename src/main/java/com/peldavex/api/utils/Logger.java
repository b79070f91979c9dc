/*
 * Static error and debug log calls whose empty bodies discard every message.
 */
package com.peldavex.api.utils;

public class Logger {

    public static void error(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

}
