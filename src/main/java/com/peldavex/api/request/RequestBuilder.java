/*
 * Collects a call's headers, URL placeholder values, tag, converter and listener through chained
 * setters. execute then reads the method, URL and response type from the RestCall through
 * RequestInfo, fills the placeholders, notifies the listener and queues a PojoRequest on the
 * shared queue. The one listener is passed in all three listener slots, and tests show it
 * receiving onCancel as well. execute needs RequestHelper.init to have run first.
 */
package com.peldavex.api.request;

import com.peldavex.api.RequestHelper;
import com.peldavex.api.RestCall;
import com.peldavex.api.callbacks.RequestListener;
import com.peldavex.api.converter.Converter;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a {@link PojoRequest} from a {@link RestCall}'s annotations and queues it.
 *
 * @param <T>
 *            The expected return type of the request
 */
public class RequestBuilder<T> {

    private final RestCall mCall;
    /**
     * A second addHeader with the same name overwrites the first value.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Keyed by placeholder name, without braces; repeating a name keeps only the last value.
     */
    private final Map<String, String> mRestParams = new HashMap<>();
    private Object mTag;
    private Converter<T> mConverter;
    private RequestListener<T> mRequestListener;

    public RequestBuilder(RestCall call) {
        mCall = call;
    }

    public RequestBuilder<T> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public RequestBuilder<T> addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    /**
     * The value takes the place of "{name}" in the call's URL.
     */
    public RequestBuilder<T> addRestParam(String name, String value) {
        mRestParams.put(name, value);
        return this;
    }

    public RequestBuilder<T> setConverter(Converter<T> converter) {
        mConverter = converter;
        return this;
    }

    public RequestBuilder<T> setRequestListener(RequestListener<T> requestListener) {
        mRequestListener = requestListener;
        return this;
    }

    /**
     * Queues the request, cached for the default time, after the listener's onPreExecute.
     */
    public void execute() {
        RequestInfo<T> info = new RequestInfo<>(mCall);
        String url = info.getUrl();
        for (Map.Entry<String, String> param : mRestParams.entrySet()) {
            // String.replace fills every occurrence, and a placeholder with no matching param
            // stays literally in the URL. For example "/items/{id}?q={q}" with id=42 and q=news
            // becomes "/items/42?q=news".
            url = url.replace("{" + param.getKey() + "}", param.getValue());
        }
        if (mRequestListener != null) {
            // Runs synchronously before queuing, so the listener is told before any response can
            // arrive.
            mRequestListener.onPreExecute();
        }
        // No POST params are sent, caching is on, and -1 selects the default lifetime, which
        // RequestLibraryTest shows to be one hour.
        PojoRequest<T> request = new PojoRequest<>(info.getMethod(), url, mRequestListener, mRequestListener,
                mRequestListener, mConverter, mHeaders, null, true, -1, info.getResponseType());
        // The tag lets callers cancel this request later through RequestQueue.cancelAll(tag).
        request.setTag(mTag);
        RequestHelper.getRequestQueue().add(request);
    }
}
