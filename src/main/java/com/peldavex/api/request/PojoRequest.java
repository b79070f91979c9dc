package com.peldavex.api.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peldavex.api.callbacks.CancelListener;
import com.peldavex.api.converter.Converter;
import com.peldavex.api.converter.GsonConverter;
import com.peldavex.api.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A POJO request.
 *
 * @param <T>
 *            The expected return type of the request
 */
public class PojoRequest<T> extends AbstractRequest<T> {

    private static final String TAG = PojoRequest.class.getName();

    private final Type mClazz;
    private CancelListener mCancelListener;
    private Converter<T> mConverter;

    /**
     * Creates a new pojo request with the given method.
     *
     * @param method
     *            the request {@link Method} to use
     * @param url
     *            URL to fetch the JSON at
     * @param responseListener
     *            Listener to receive the JSON response
     * @param errorListener
     *            Error listener, or null to ignore errors
     * @param cancelListener
     *            Cancel listener, or null to ignore when cancelled manually
     * @param headers
     *            Map of request headers
     * @param clazz
     *            Relevant class object, for Gson's reflection
     */
    public PojoRequest(int method, String url, Response.Listener<T> responseListener, Response.ErrorListener errorListener,
            CancelListener cancelListener, Converter<T> converter, Map<String, String> headers,
            Map<String, String> postParams, boolean shouldCache, long cacheTimeInMillis, Type clazz) {
        super(method, url, responseListener, errorListener, headers, postParams, shouldCache, cacheTimeInMillis);
        this.mClazz = clazz;
        this.mCancelListener = cancelListener;
        this.mConverter = converter;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only the response object is logged here; the body is logged once it has been decoded.
        Logger.debug(TAG, "[" + mClazz + "] Parsing network response: " + response);
        try {
            // The charset comes from the Content-Type header, with Volley's default when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug(TAG, "[" + mClazz + "] Got JSON value: " + json);

            Object object;
            // The raw body is returned only when the type is String and no converter is set. A
            // String type with a converter still goes through that converter.
            if (mClazz == String.class && mConverter == null) {
                object = json;
            } else {
                // With no converter set, a new GsonConverter is built on every parse.
                object = getConverter().convert(json, mClazz);
            }
            // When caching is on, server cache headers are ignored in favour of the configured
            // time or one hour. Otherwise Volley derives the entry from the headers.
            Cache.Entry entry;
            if (shouldCache()) {
                entry = InternalHttpHeaderParser.parseIgnoreCacheHeaders(response, getCacheTimeInMillis());
            } else {
                entry = HttpHeaderParser.parseCacheHeaders(response);
            }
            // The cast is unchecked because of erasure. A type that does not match T fails later
            // in the listener, not here.
            return Response.success((T) object, entry);
        } catch (UnsupportedEncodingException uee) {
            Logger.error(TAG, "[" + mClazz + "] caught exception: " + uee);
            return Response.error(new ParseError(uee));
        } catch (Exception jse) {
            Logger.error(TAG, "[" + mClazz + "] caught exception: " + jse);
            return Response.error(new ParseError(jse));
        }
    }

    @Override
    public void cancel() {
        // Volley's cancel runs first, so the listener sees the request already marked cancelled.
        // The listener is called on every call, including repeated ones.
        super.cancel();
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    /**
     * Setting a converter also ends raw String pass-through for String response types.
     */
    public void setConverter(Converter<T> converter) {
        this.mConverter = converter;
    }

    private Converter<T> getConverter() {
        return mConverter != null ? mConverter : new GsonConverter<T>();
    }
}
