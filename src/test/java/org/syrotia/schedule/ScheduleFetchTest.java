/*
 * Drives channel taps against a local ScheduleServer and checks the request's URL and headers, the
 * schedule handed to the next screen, what is cached in preferences, and how the cache, failures
 * and cancellation behave. setUp records every queued request and builds the channels screen. Each
 * test writes per-channel JSON files for the server, then points Volley's HttpURLConnection at the
 * server, or at a closed port, by setting http.proxyHost and http.proxyPort. tearDown stops the
 * server and clears those properties so later tests connect directly.
 */
package org.syrotia.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.syrotia.schedule.Waits.waitFor;

import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.peldavex.api.RequestHelper;
import com.sun.net.httpserver.HttpServer;

import example.schedule.ScheduleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.syrotia.schedule.pojo.ChannelContent;
import org.syrotia.schedule.pojo.ChannelInfo;
import org.syrotia.schedule.utils.SharedPrefUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFetchTest {

    /**
     * List positions in the bundled channel order checked by ChannelsActivityTest; position 2 is
     * not used here.
     */
    private static final int BBC_ONE = 0;
    private static final int BBC_TWO = 1;
    private static final int EURONEWS = 3;
    private static final int ARTE = 4;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * A concurrent list, because a queue listener fills it while the test thread reads it.
     */
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();
    /**
     * Rounded down to whole seconds because the schedule format has no milliseconds, so times
     * parsed back from it equal mNow-based expectations exactly.
     */
    private final long mNow = System.currentTimeMillis() / 1000 * 1000;
    private HttpServer mServer;
    private ActivityController<ChannelsActivity> mController;
    private ChannelsActivity mActivity;

    @Before
    public void setUp() {
        // Registered before the activity is built so that no queued request is missed.
        RequestHelper.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                mRequests.add(request);
            }
        });
        mController = Robolectric.buildActivity(ChannelsActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
        // Without clearing, the proxy properties would carry over into later tests in the same
        // JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void tappingAChannelFetchesItsSignedScheduleAndCachesIt() throws Exception {
        // The first channel's first show started 30 minutes ago and lists two genres as an array;
        // the second show has a single genre object.
        schedule("bbc1", show(-30, "Café Society", "[{\"name\":\"Comedy\"},{\"name\":\"Drama\"}]") + ","
                + show(30, "Les Misérables", "{\"name\":\"Drama\"}"));
        schedule("bbc2", show(10, "Newsnight", null));
        startServer();

        Intent intent = tap(BBC_ONE);
        assertEquals(TvShowActivity.class.getName(), intent.getComponent().getClassName());
        ChannelInfo info = (ChannelInfo) intent.getSerializableExtra("extra_channel_info");
        assertEquals("BBC ONE", info.getTitle());
        ChannelContent first = info.getChannelContentList()[0];
        assertEquals("Café Society", first.getTitle());
        // Genres are joined with a comma and a space, and a single genre object is handled too.
        assertEquals("Comedy, Drama", first.getGenres());
        assertEquals("Drama", info.getChannelContentList()[1].getGenres());
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
        // The server writes times in GMT+03:00, but the formatted values are in the device zone. A
        // start of -30 minutes is mNow minus 1,800,000 ms, formatted as local HH:mm.
        assertEquals(hour.format(new Date(mNow - 30 * 60000)), first.getFormattedStart());
        // The end is the stop time: 60 minutes after a start at -30, so +30 minutes.
        assertEquals(hour.format(new Date(mNow + 30 * 60000)), first.getFormattedEnd());
        // The cached JSON already has the genre rewritten into a genres array.
        assertTrue(pref("key_tv_show_bbc1").contains("\"genres\":[{\"name\":\"Comedy\"}"));

        Map<String, String> headers = mRequests.get(0).getHeaders();
        assertEquals("http://api.schedule.example/tvgid/rest/tv/getchannelcontent?channelid=bbc1", mRequests.get(0).getUrl());
        // Fixed header values are checked as they stand, and k1Ts only for presence.
        assertEquals("a", headers.get("pFm"));
        assertEquals("1.5", headers.get("cLi"));
        assertNotNull(headers.get("k1Ts"));
        String deviceId = pref("key_device_id");
        // dHash equals the id stored under key_device_id.
        assertEquals(deviceId, headers.get("dHash"));

        // A second tap reuses the stored device id rather than storing a new one.
        tap(BBC_TWO);
        assertEquals(deviceId, mRequests.get(1).getHeaders().get("dHash"));
        assertEquals(deviceId, pref("key_device_id"));
    }

    @Test
    public void aFreshCacheOpensWithoutARequestAndAStaleOrBrokenOneIsFetchedAgain() throws Exception {
        // A proxy on a closed port makes any network attempt fail, so a successful open must come
        // from the cache.
        pointProxyAt(closedPort());
        // Counts as fresh: the last cached show starts an hour from now.
        cache("arte", show(-60, "Earlier", null) + "," + show(60, "Later", null));
        assertEquals("Later", titleOfLastShow(tap(ARTE)));
        assertTrue(mRequests.isEmpty());

        // Counts as stale: the last show started ten minutes ago, even though it runs another
        // fifty.
        cache("arte", show(-60, "Earlier", null) + "," + show(-10, "Started", null));
        // Cache text that cannot be parsed is expected to be fetched again.
        cache("euronews", "not json");
        schedule("arte", show(-5, "Fetched", null));
        schedule("euronews", show(-5, "Fetched news", null));
        startServer();
        assertEquals("Fetched", titleOfLastShow(tap(ARTE)));
        assertEquals("Fetched news", titleOfLastShow(tap(EURONEWS)));
        // The stale and the broken cache each caused one request, and the earlier fresh hit caused
        // none.
        assertEquals(2, mRequests.size());
    }

    @Test
    public void failuresShowAToastAndOpenNoScreen() throws Exception {
        pointProxyAt(closedPort());
        // A refused connection gives the no-connection message.
        assertEquals(mActivity.getString(R.string.error_no_connection), tapForToast(BBC_ONE));

        startServer();
        // No schedule file was written for this channel, and the test expects the generic error
        // text.
        assertEquals(mActivity.getString(R.string.error), tapForToast(BBC_TWO));
        // Neither failure started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAnswerArrivesCancelsTheRequest() throws Exception {
        pointProxyAt(closedPort());
        AtomicBoolean finished = new AtomicBoolean();
        // Waiting for REQUEST_FINISHED gives any late error toast a chance to appear before the
        // final check.
        RequestHelper.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.set(true);
            }
        });
        ChannelsActivityTest.listOf(mActivity).performItemClick(null, BBC_ONE, 0);
        // Destroying the screen is expected to cancel the pending request.
        mController.pause().stop().destroy();
        assertTrue(mRequests.get(0).isCanceled());
        // A cancelled request still reaches REQUEST_FINISHED, and no toast may follow it.
        waitFor(finished::get);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private String show(int startInMinutes, String title, String genre) {
        // The fixed +03:00 offset means the app must apply the offset written in the text to get
        // the right local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z");
        format.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        // Each show lasts 60 minutes. genre is raw JSON inserted as given, whether an object or an
        // array.
        return "{\"start\":\"" + format.format(new Date(mNow + startInMinutes * 60000L)) + "\",\"stop\":\""
                + format.format(new Date(mNow + (startInMinutes + 60) * 60000L)) + "\",\"title\":\"" + title + "\""
                + (genre == null ? "" : ",\"genre\":" + genre) + "}";
    }

    /**
     * One file per channel id holding a JSON array, for ScheduleServer to serve.
     */
    private void schedule(String channelId, String shows) throws IOException {
        Files.write(new File(mFolder.getRoot(), channelId + ".json").toPath(),
                ("[" + shows + "]").getBytes(StandardCharsets.UTF_8));
    }

    private void cache(String channelId, String shows) {
        // A single show object is wrapped into an array, while other text such as "not json" is
        // stored as given. commit writes synchronously, so the value is in place before the tap.
        SharedPrefUtils.getInstance().putString("key_tv_show_" + channelId, shows.startsWith("{") ? "[" + shows + "]" : shows)
                .commit();
    }

    private static String pref(String key) {
        return SharedPrefUtils.getInstance().getString(key, null);
    }

    private void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        mServer = ScheduleServer.start(mFolder.getRoot(), 0, ScheduleServer.APP_SALT);
        pointProxyAt(mServer.getAddress().getPort());
    }

    private static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    private static int closedPort() throws IOException {
        // Binding and then closing yields a loopback port nothing listens on, so connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private Intent tap(int position) {
        ChannelsActivityTest.listOf(mActivity).performItemClick(null, position, 0);
        // peek waits without consuming; getNextStartedActivity then removes the entry so the next
        // tap sees only its own start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String tapForToast(int position) {
        // Reset so that a toast from an earlier tap cannot satisfy the wait.
        ShadowToast.reset();
        ChannelsActivityTest.listOf(mActivity).performItemClick(null, position, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String titleOfLastShow(Intent intent) {
        ChannelContent[] shows = ((ChannelInfo) intent.getSerializableExtra("extra_channel_info")).getChannelContentList();
        // The title of the last show tells whether the list came from the cache or from the
        // server.
        return shows[shows.length - 1].getTitle();
    }
}
