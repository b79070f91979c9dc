package com.peldavex.api.callbacks;

/**
 * Callback interface for preExecute listener
 */
public interface PreExecuteListener {
    /**
     * Called before the request is actually executed
     */
    public void onPreExecute();
}
