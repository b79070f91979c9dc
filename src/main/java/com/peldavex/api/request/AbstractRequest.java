/*
 * Turns Volley's Request into a base that subclasses only need to teach parsing. The constructor
 * stores caller-supplied headers, POST params and a cache lifetime. Volley later pulls these back
 * through getHeaders and getParams and hands the parsed result to deliverResponse. Whether
 * responses are cached is fixed once, at construction.
 */
package com.peldavex.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * A Volley request that serves the given headers and POST params and delivers its parsed response
 * to the response listener.
 *
 * @param <T>
 *            The expected return type of the request
 */
public abstract class AbstractRequest<T> extends Request<T> {

    private final Response.Listener<T> mResponseListener;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mPostParams;
    private final long mCacheTimeInMillis;

    public AbstractRequest(int method, String url, Response.Listener<T> responseListener, Response.ErrorListener errorListener,
            Map<String, String> headers, Map<String, String> postParams, boolean shouldCache, long cacheTimeInMillis) {
        super(method, url, errorListener);
        this.mResponseListener = responseListener;
        this.mHeaders = headers;
        this.mPostParams = postParams;
        this.mCacheTimeInMillis = cacheTimeInMillis;
        setShouldCache(shouldCache);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers, so callers with nothing to add may
        // pass null.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null means no form fields; RequestBuilder always passes null here.
        return mPostParams;
    }

    /**
     * Read by subclasses when they build the cache entry; RequestLibraryTest shows -1 giving a
     * one-hour lifetime.
     */
    public long getCacheTimeInMillis() {
        return mCacheTimeInMillis;
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the parsed result is discarded.
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }
}
