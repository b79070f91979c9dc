/*
 * Tests the request library under Robolectric in three parts: how RequestInfo reads RestCall
 * annotations, how PojoRequest parses responses and sets their cache lifetime, and how
 * RequestBuilder assembles and queues a request. The Calls enum supplies annotated calls. The
 * request and body helpers build a bare PojoRequest and a UTF-8 JSON NetworkResponse, so
 * parseNetworkResponse can be called directly with no network. The builder test watches the shared
 * queue through a REQUEST_QUEUED listener, so RequestHelper's queue must already exist when it
 * runs.
 */
package com.peldavex.api.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peldavex.api.RequestHelper;
import com.peldavex.api.RestCall;
import com.peldavex.api.annotations.Endpoint;
import com.peldavex.api.annotations.GET;
import com.peldavex.api.annotations.POST;
import com.peldavex.api.callbacks.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestLibraryTest {

    /**
     * Milliseconds in one hour, the lifetime PojoRequest falls back to.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * ITEMS carries every annotation, including URL placeholders. SAVE has no Response annotation,
     * which exercises the String default.
     */
    enum Calls implements RestCall {
        @GET("/items/{id}?q={q}")
        @Endpoint("http://api.schedule.example")
        @com.peldavex.api.annotations.Response(Integer[].class)
        ITEMS,
        @POST("/items")
        @Endpoint("http://api.schedule.example")
        SAVE
    }

    @Test
    public void requestInfoReadsTheAnnotationsAndKeepsDefaultsWithoutThem() {
        RequestInfo<Integer[]> items = new RequestInfo<>(Calls.ITEMS);
        assertEquals(Request.Method.GET, items.getMethod());
        assertEquals(Integer[].class, items.getResponseType());
        // getUrl is the endpoint followed by the path with placeholders left in place; filling
        // them is RequestBuilder's job.
        assertEquals("http://api.schedule.example/items/{id}?q={q}", items.getUrl());
        RequestInfo<String> save = new RequestInfo<>(Calls.SAVE);
        assertEquals(Request.Method.POST, save.getMethod());
        assertEquals("/items", save.getPath());
        assertEquals(String.class, save.getResponseType());

        // A call whose toString matches none of the annotated constants: the method falls back to
        // GET, the type to String, and the endpoint and path to null.
        RequestInfo<String> none = new RequestInfo<>(new RestCall() {
            @Override
            public String toString() {
                return "NO_SUCH_FIELD";
            }
        });
        assertEquals(Request.Method.GET, none.getMethod());
        assertEquals(String.class, none.getResponseType());
        assertNull(none.getEndpoint());
        assertNull(none.getPath());
    }

    @Test
    public void pojoRequestPassesStringsThroughAndParsesOtherTypes() {
        // With a String type and no converter, the body comes back verbatim.
        assertEquals("[1, 2]", request(String.class, null, true, -1).parseNetworkResponse(body("[1, 2]")).result);
        // When a converter is given it wins even for String; this lambda ignores its input.
        assertEquals("6", request(String.class, (json, type) -> "6", true, -1).parseNetworkResponse(body("[1, 2]")).result);
        // Any other type is deserialized from the JSON into that class.
        assertArrayEquals(new Integer[] {1, 2},
                (Integer[]) request(Integer[].class, null, true, -1).parseNetworkResponse(body("[1, 2]")).result);

        // Truncated JSON gives a failed Response carrying a ParseError instead of throwing.
        Response<Object> malformed = request(Integer[].class, null, true, -1).parseNetworkResponse(body("[1,"));
        assertFalse(malformed.isSuccess());
        assertTrue(malformed.error instanceof ParseError);
    }

    @Test
    public void cachedEntriesLiveTheConfiguredTimeOrOneHour() {
        // ttl is an absolute time, so subtracting now gives the lifetime. A configured 30000
        // yields now+30000, and the 5-second slack covers the time spent between now and the
        // parse.
        long now = System.currentTimeMillis();
        long configured = request(String.class, null, true, 30000).parseNetworkResponse(body("x")).cacheEntry.ttl - now;
        // -1 means no configured time, giving HOUR.
        long fallback = request(String.class, null, true, -1).parseNetworkResponse(body("x")).cacheEntry.ttl - now;
        assertTrue(configured >= 30000 && configured < 30000 + 5000);
        assertTrue(fallback >= HOUR && fallback < HOUR + 5000);
    }

    @Test
    public void builderPutsRestParamsInPlaceSendsHeadersAndTagsTheRequest() throws Exception {
        List<Request<?>> queued = new ArrayList<>();
        // Captures requests as the queue accepts them, since the builder keeps no reference to
        // what it queued.
        RequestHelper.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        Listener listener = new Listener();
        Object tag = new Object();
        new RequestBuilder<Integer[]>(Calls.ITEMS)
                .setTag(tag)
                .addHeader("k1Ts", "123")
                .addRestParam("id", "42")
                .addRestParam("q", "news")
                .setRequestListener(listener)
                .execute();

        // REQUEST_QUEUED fires inside RequestQueue.add, so the request is already captured when
        // execute returns.
        Request<?> request = queued.get(0);
        assertEquals(1, listener.mPreExecuted);
        // {id} is replaced by 42 and {q} by news.
        assertEquals("http://api.schedule.example/items/42?q=news", request.getUrl());
        assertEquals("123", request.getHeaders().get("k1Ts"));
        assertSame(tag, request.getTag());
        assertTrue(request.shouldCache());

        // Cancelling by tag reaches the request, and the test expects the builder's listener to
        // get onCancel exactly once.
        RequestHelper.getRequestQueue().cancelAll(tag);
        assertTrue(request.isCanceled());
        assertEquals(1, listener.mCancelled);
    }

    /**
     * Null listeners are enough here because only parseNetworkResponse is called and nothing is
     * ever delivered.
     */
    private static PojoRequest<Object> request(Class<?> type, com.peldavex.api.converter.Converter<Object> converter,
            boolean shouldCache, long cacheTimeInMillis) {
        return new PojoRequest<>(Request.Method.GET, "http://api.schedule.example/", null, null, null, converter,
                Collections.<String, String>emptyMap(), null, shouldCache, cacheTimeInMillis, type);
    }

    /**
     * The declared UTF-8 charset matches the encoding of the bytes.
     */
    private static NetworkResponse body(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"));
    }

    /**
     * Counts callbacks so each test can check that one fired exactly once; the error and response
     * callbacks are not exercised.
     */
    private static class Listener implements RequestListener<Integer[]> {
        int mPreExecuted;
        int mCancelled;

        @Override
        public void onPreExecute() {
            mPreExecuted++;
        }

        @Override
        public void onCancel() {
            mCancelled++;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(Integer[] response) {
        }
    }
}
