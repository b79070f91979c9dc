/*
 * Keeps one process-wide Volley queue that caches responses on disk in a folder under the app's
 * cache directory and sends requests through HttpURLConnection. init must run before
 * getRequestQueue, which returns null until then.
 */
package com.peldavex.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley request queue: a disk cache in the app's cache folder and
 * HttpURLConnection for the network.
 */
public class RequestHelper {

    private static final String CACHE_DIR = "volley";

    private static RequestQueue sRequestQueue;

    public static void init(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // The queue dispatches nothing until it is started.
        sRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }
}
