/*
 * Hosts a searchable list of channels read from a bundled raw JSON resource and, when one is
 * tapped, opens its schedule in TvShowActivity. Schedules are cached in shared preferences under
 * one key per channel id. A cached schedule is reused while its last show still starts in the
 * future; otherwise a signed request fetches a fresh one. That request's converter rewrites the
 * JSON, caches it and hands the parsed array to startTvShowActivity. Requests are tagged with the
 * fragment, so a new tap and onDestroy both cancel any answer still pending.
 */
package org.syrotia.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.peldavex.api.RequestHelper;
import com.peldavex.api.callbacks.RequestListener;
import com.peldavex.api.converter.Converter;
import com.peldavex.api.request.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syrotia.schedule.adapters.ChannelsAdapter;
import org.syrotia.schedule.pojo.Channel;
import org.syrotia.schedule.pojo.ChannelContent;
import org.syrotia.schedule.pojo.ChannelInfo;
import org.syrotia.schedule.rest.RequestHolder;
import org.syrotia.schedule.utils.DateUtils;
import org.syrotia.schedule.utils.IOUtils;
import org.syrotia.schedule.utils.SharedPrefUtils;

public class ChannelsActivity extends BaseActivity {

    /**
     * Prefix of the per-channel cache key; the channel id is appended, so each channel keeps
     * exactly one cached schedule JSON.
     */
    private static final String KEY_TV_SHOW = "key_tv_show_";

    /**
     * Preference key of the random device id sent as the dHash header; it is created on the first
     * request and reused afterwards.
     */
    private static final String KEY_DEVICE_ID = "key_device_id";

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChannelsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores MyFragment itself, so adding one again here
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyFragment())
                    .commit();
        }
    }

    /**
     * List of all channels; tapping a row starts the cache-or-network lookup that ends in
     * TvShowActivity.
     */
    public static class MyFragment extends ListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this, onCreateOptionsMenu is never called and the search box is not shown.
            setHasOptionsMenu(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The channel list comes from the bundled raw resource, not from the network, so it is
            // available without a connection.
            String json = IOUtils.readFromRaw(getActivity(), R.raw.channels);
            Channel[] items = new Gson().fromJson(json, Channel[].class);
            setListAdapter(new ChannelsAdapter(getActivity(), items));
        }

        /**
         * Initialise SearchView in the Toolbar.
         *
         * Filter the ListView by matching Strings against whatever is entered into the search box.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.channels, menu);
            super.onCreateOptionsMenu(menu, inflater);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(new OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Returning false leaves submit to the SearchView's default handling;
                    // filtering already follows every keystroke.
                    return false;
                }

                // Filtering goes through the adapter's Filter, which publishes the matching rows
                // back to the list asynchronously.
                public boolean onQueryTextChange(String newText) {
                    ((ChannelsAdapter) getListAdapter()).getFilter().filter(newText);
                    return true;
                }
            });
        }

        @Override
        public void onDestroy() {
            // A schedule answer after this point would reach a fragment with no activity.
            RequestHelper.getRequestQueue().cancelAll(this);
            super.onDestroy();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Channel item = (Channel) l.getItemAtPosition(position);
            loadLocalData(item);
        }

        /**
         * Chooses between cached and fresh data: a cached schedule is reused only while its last
         * entry starts later than now. Example: if the final cached show starts at 23:00 and it is
         * 22:00, the cache is used; at 23:01 a fresh request is sent.
         */
        private void loadLocalData(Channel channel) {
            String json = SharedPrefUtils.getInstance().getString(KEY_TV_SHOW + channel.getId(), null);
            Gson gson = new Gson();
            if (json != null) {
                try {
                    ChannelContent[] response = gson.fromJson(json, ChannelContent[].class);
                    // The last entry is taken as the latest show; an empty array throws here, and
                    // the catch below falls back to the network.
                    ChannelContent lastShow = response[response.length - 1];
                    Date startDate = DateUtils.parseDate(lastShow.getStart(), DateUtils.TV_SHOW_INPUT_PATTERN);
                    if (startDate.getTime() < System.currentTimeMillis()) {
                        loadChannelTvShow(gson, channel);
                    } else {
                        startTvShowActivity(channel, response);
                    }
                } catch (Exception e) {
                    // Any failure while parsing the cached JSON or its dates leads to a fresh
                    // request rather than an error shown to the user.
                    e.printStackTrace();
                    loadChannelTvShow(gson, channel);
                }
            } else {
                loadChannelTvShow(gson, channel);
            }
        }

        /**
         * Builds and sends the signed schedule request for one channel; the converter caches the
         * rewritten JSON and onResponse opens the schedule screen.
         */
        private void loadChannelTvShow(final Gson gson, final Channel channel) {
            String dHash = SharedPrefUtils.getInstance().getString(KEY_DEVICE_ID, null);
            if (dHash == null) {
                // A random UUID is generated once and committed, so every later request from this
                // install sends the same dHash.
                dHash = UUID.randomUUID().toString();
                SharedPrefUtils.getInstance().putString(KEY_DEVICE_ID, dHash).commit();
            }
            // k1Ts and k2CmP are both derived from this single timestamp, so they must be computed
            // from the same value.
            String currentTime = Long.toString(System.currentTimeMillis());
            // Request signature: MD5 of the timestamp followed by the salt
            String k2CmP = currentTime.concat("YOUR_API_SALT");
            // Dropping pending requests tagged with this fragment means only the most recent tap
            // can open a schedule screen.
            RequestHelper.getRequestQueue().cancelAll(this);
            new RequestBuilder<ChannelContent[]>(RequestHolder.CHANNEL_INFO)
                    .setTag(this)
                    .addHeader("k1Ts", currentTime)
                    .addHeader("k2CmP", getDigestPrint(k2CmP))
                    .addHeader("pFm", "a")
                    .addHeader("cLi", "1.5")
                    .addHeader("dHash", dHash)
                    .addRestParam("channel_id", channel.getId())
                    .setConverter(new Converter<ChannelContent[]>() {
                        @Override
                        public ChannelContent[] convert(String response, Type type) {
                            ChannelContent[] contents;

                            try {
                                // Each char is turned back into its ISO-8859-1 byte and those
                                // bytes are decoded as UTF-8. This recovers non-ASCII text from a
                                // body that was read as Latin-1: the two chars of a mis-read
                                // two-byte UTF-8 letter become that one letter again.
                                byte[]  data = response.getBytes("ISO-8859-1");
                                String decodedJson = new String(data, "UTF-8");
                                decodedJson = replaceObjectToArray(decodedJson);
                                contents = gson.fromJson(decodedJson, ChannelContent[].class);
                                // The rewritten JSON is cached only after Gson has parsed it, so
                                // loadLocalData later reads the same shape, with the genres array.
                                SharedPrefUtils.getInstance().putString(KEY_TV_SHOW + channel.getId(), decodedJson).commit();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                // This fallback parses the raw body without the genre rewrite and
                                // caches nothing.
                                contents = gson.fromJson(response, ChannelContent[].class);
                            }
                            return contents;
                        }
                    }).setRequestListener(new RequestListener<ChannelContent[]>() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onResponse(ChannelContent[] response) {
                            startTvShowActivity(channel, response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any error other than a missing connection shows the generic message.
                            int errorMessage = R.string.error;
                            if (error instanceof NoConnectionError) {
                                errorMessage = R.string.error_no_connection;
                            }
                            Toast.makeText(getActivity(), getString(errorMessage), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {

                        }

                    }).execute();
        }

        /**
         * Returns the MD5 of the text's UTF-8 bytes as a base-16 string; if MD5 or UTF-8 is
         * unavailable, the preset string is returned instead.
         */
        private String getDigestPrint(String text) {
            String digestPrint = "354477c13549a8f5e90523ae2d811ea1";
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));
                // Signum 1 makes the digest bytes read as a positive number, so the hex string
                // never starts with a minus sign.
                BigInteger number = new BigInteger(1, digest);
                digestPrint = number.toString(16);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return digestPrint;
        }

        /**
         * Fills each entry's display fields in place. Start and stop are parsed with the input
         * pattern; start and end then become hour strings, and the start's day becomes the date
         * string that TvShowActivity groups its tabs by.
         */
        private void translateToCurrentTimeZone(ChannelContent[] response) {
            for (int i = 0; i < response.length; i++) {
                ChannelContent channel = response[i];
                Date startDate = DateUtils.parseDate(channel.getStart(), DateUtils.TV_SHOW_INPUT_PATTERN);
                Date endDate = DateUtils.parseDate(channel.getStop(), DateUtils.TV_SHOW_INPUT_PATTERN);
                channel.setFormattedStart(DateUtils.TV_SHOW_HOUR_PATTERN.format(startDate));
                channel.setFormattedEnd(DateUtils.TV_SHOW_HOUR_PATTERN.format(endDate));
                channel.setFormattedDate(DateUtils.TV_SHOW_DATE_PATTERN.format(startDate));
            }
        }

        /**
         * Shared by the cache path and the network path; the response array is formatted in place
         * before it is handed to TvShowActivity inside a ChannelInfo.
         */
        final void startTvShowActivity(Channel channel, ChannelContent[] response) {
            ChannelInfo info = new ChannelInfo();
            info.setTitle(channel.getDisplayName());
            translateToCurrentTimeZone(response);
            info.setChannelContentList(response);
            TvShowActivity.start(getActivity(), info);
        }

        /**
         * Adds a genres array to each entry of a JSON array and returns the re-serialised text. If
         * parsing fails at any point, the input is returned unchanged and partial edits are
         * dropped.
         */
        final String replaceObjectToArray(String json) {
            // collects "genre" into a "genres" array, also when it comes as a single object
            try {
                JSONArray array = new JSONArray(json);
                for (int i =0; i < array.length(); i ++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONArray jsonArray = object.optJSONArray("genre");
                    // A genre array is reused as it is; otherwise an empty one is started.
                    // Example: {"genre":{"name":"Drama"}} yields genres [{"name":"Drama"}], and an
                    // entry without genre gets genres [].
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    JSONObject jsonObject = object.optJSONObject("genre");
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                    // The original genre field is left in place; only genres is added or
                    // overwritten.
                    object.put("genres", jsonArray);
                }
                json = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }


}
