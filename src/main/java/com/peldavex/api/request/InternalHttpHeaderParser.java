package com.peldavex.api.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Parses the needed custom header values for caching.
 */
class InternalHttpHeaderParser extends HttpHeaderParser {

    /**
     * 1 * 1 * 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final long DEFAULT_CACHE_TIME_IN_MILLIS = 1 * 1 * 60 * 60 * 1000L; // 1 hour

    /**
     * Get the cache parameters ignoring server headers.
     *
     * @see {@link #parseIgnoreCacheHeaders(NetworkResponse, long)}
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        // -1 is not positive, so the one-hour default applies.
        return parseIgnoreCacheHeaders(response, -1);
    }

    /**
     * Extracts a {@link com.android.volley.Cache.Entry} from a
     * {@link com.android.volley.NetworkResponse} by ignoring server response cache control header
     * values.
     *
     * Used if the time to live is already known.
     *
     * @param cacheTimeInMillis
     *            The time to live for caching the request.
     * @param response
     *            The network response to parse headers from.
     * @return a cache entry for the given response.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, long cacheTimeInMillis) {
        long serverDate = 0;
        Map<String, String> headers = response.headers;

        // Without a Date header, serverDate stays 0.
        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        String serverEtag = null;
        headerValue = headers.get("ETag");
        if (headerValue != null) {
            serverEtag = headerValue;
        }

        // Expiry is measured from the local clock, not the server date, and Cache-Control or
        // Expires headers are never consulted.
        final long now = System.currentTimeMillis();

        // Any cacheTimeInMillis <= 0 falls back to one hour; e.g. 30000 gives now + 30 s. Soft and
        // hard expiry are equal, so there is no window for serving stale data while refreshing.
        final long softExpire = now + (cacheTimeInMillis > 0 ? cacheTimeInMillis : DEFAULT_CACHE_TIME_IN_MILLIS);
        final long ttl = now + (cacheTimeInMillis > 0 ? cacheTimeInMillis : DEFAULT_CACHE_TIME_IN_MILLIS);

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        // The same headers map is kept, not copied.
        entry.responseHeaders = headers;

        return entry;
    }
}
