package com.peldavex.api.callbacks;

import com.android.volley.Response;

/**
 * Listener interface for a {@link com.android.volley.Request}.
 *
 * @param <T>
 *            The expected return type of the request
 */
public interface RequestListener<T> extends CancelListener, Response.ErrorListener, Response.Listener<T>, PreExecuteListener {
}
