/*
 * Checks the channel list screen under Robolectric. It confirms that the screen lists the bundled
 * channels in order, that typing in the search view filters by name prefix, and that the
 * fragment's replaceObjectToArray rewrites a show's genre into a genres array. Filtering publishes
 * its results asynchronously, so type waits for the adapter to report a change before the list is
 * read. listOf is shared with ScheduleFetchTest and reaches the list in the fragment placed in
 * android.R.id.content.
 */
package org.syrotia.schedule;

import static org.junit.Assert.assertEquals;
import static org.syrotia.schedule.Waits.waitFor;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.SearchView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    /**
     * Expected display names in list order; both the start test and the cleared search compare
     * against this list.
     */
    private static final List<String> ALL = Arrays.asList("BBC ONE", "BBC TWO", "CNN INTERNATIONAL", "EURONEWS", "ARTE",
            "DISCOVERY CHANNEL");

    @Test
    public void startListsEveryBundledChannelByName() {
        ListView list = listOf(Robolectric.setupActivity(ChannelsActivity.class));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter rather than reading on-screen children, so
            // rows outside the visible area are still checked.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            names.add(title.getText().toString());
        }
        assertEquals(ALL, names);
    }

    @Test
    public void searchNarrowsByNamePrefixAndEmptiesTheListWhenNothingMatches() {
        ChannelsActivity activity = Robolectric.setupActivity(ChannelsActivity.class);
        // The search view is looked up in the window's view tree only after it appears there.
        waitFor(() -> findSearchView(activity.getWindow().getDecorView()) != null);
        SearchView searchView = findSearchView(activity.getWindow().getDecorView());
        ListView list = listOf(activity);

        // "bb" matches only the two names starting with "BBC", so matching ignores case. The empty
        // query restores all six names, and "zz" leaves none.
        type(searchView, list.getAdapter(), "bb");
        assertEquals(Arrays.asList("BBC ONE", "BBC TWO"), names(list.getAdapter()));
        type(searchView, list.getAdapter(), "");
        assertEquals(ALL, names(list.getAdapter()));
        type(searchView, list.getAdapter(), "zz");
        assertEquals(Collections.emptyList(), names(list.getAdapter()));
    }

    @Test
    public void genreBecomesAGenresArrayAndOtherInputComesBackAsItWas() throws Exception {
        ChannelsActivity.MyFragment fragment = new ChannelsActivity.MyFragment();
        // Three shows: one with a single genre object, one with a genre array, and one with no
        // genre.
        JSONArray shows = new JSONArray(fragment.replaceObjectToArray(
                "[{\"genre\":{\"name\":\"News\"}},{\"genre\":[{\"name\":\"A\"},{\"name\":\"B\"}]},{\"title\":\"x\"}]"));
        // A lone genre object is wrapped into a one-element array under the genres key.
        assertEquals("[{\"name\":\"News\"}]", shows.getJSONObject(0).getJSONArray("genres").toString());
        assertEquals("[{\"name\":\"A\"},{\"name\":\"B\"}]", shows.getJSONObject(1).getJSONArray("genres").toString());
        // A show without a genre still gets an empty genres array.
        assertEquals(0, shows.getJSONObject(2).getJSONArray("genres").length());

        // Input other than an array of show objects comes back exactly as given.
        assertEquals("{\"genre\":1}", fragment.replaceObjectToArray("{\"genre\":1}"));
        assertEquals("[1,2]", fragment.replaceObjectToArray("[1,2]"));
    }

    static ListView listOf(ChannelsActivity activity) {
        return ((ChannelsActivity.MyFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
    }

    private static void type(SearchView searchView, ListAdapter adapter, String text) {
        // Counts adapter notifications; the observer is registered before setQuery so no
        // notification is missed.
        AtomicInteger published = new AtomicInteger();
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                published.incrementAndGet();
            }

            @Override
            public void onInvalidated() {
                published.incrementAndGet();
            }
        };
        adapter.registerDataSetObserver(observer);
        // Passing false sets the text without submitting it, which drives the live filtering.
        searchView.setQuery(text, false);
        // Counting both callbacks also covers an adapter that reports an empty result by
        // invalidating.
        waitFor(() -> published.get() > 0);
        // Unregistering keeps later queries from bumping this counter.
        adapter.unregisterDataSetObserver(observer);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are Channel objects, so display names are compared, not row text.
            names.add(((org.syrotia.schedule.pojo.Channel) adapter.getItem(i)).getDisplayName());
        }
        return names;
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found.
     */
    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
