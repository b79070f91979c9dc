package com.peldavex.api.callbacks;

/**
 * Callback interface for {@link com.android.volley.Request} cancellation.
 */
public interface CancelListener {
    /**
     * Called when the request has been cancelled.
     */
    public void onCancel();
}
