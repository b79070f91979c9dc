/*
 * Exercises the schedule screen and the show-details screen under Robolectric without a network.
 * It builds ChannelInfo and ChannelContent objects directly and launches TvShowActivity and
 * TvShowInfoActivity through their start methods. show formats times the way the app would and
 * makes each show one minute long. Shows are placed relative to local midnight and now, so the day
 * tabs and the current-show marking are predictable. The class also checks back handling on every
 * screen and how ChannelContent joins genres.
 */
package org.syrotia.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syrotia.schedule.pojo.ChannelContent;
import org.syrotia.schedule.pojo.ChannelInfo;
import org.syrotia.schedule.pojo.Genre;
import org.syrotia.schedule.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final long mNow = System.currentTimeMillis();
    /**
     * Today's local midnight, computed once per test instance.
     */
    private final long mMidnight = midnight();

    @Test
    public void scheduleShowsDayTabsWithTodaySelectedAndMarksTheCurrentShow() {
        // Five shows: noon yesterday, today at midnight, halfway between midnight and now, halfway
        // between now and the next midnight, and noon tomorrow, which gives three day tabs.
        // "Current" is the latest show to start before now, even though its one-minute run is
        // already over.
        TvShowActivity activity = startSchedule(show(mMidnight - DAY / 2, "Yesterday"), show(mMidnight, "Past"),
                show((mMidnight + mNow) / 2, "Current"), show((mNow + mMidnight + DAY) / 2, "Future"),
                show(mMidnight + DAY * 3 / 2, "Tomorrow"));
        assertEquals("Channel", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // The tab text is TV_SHOW_DATE_PATTERN applied to any time on that day.
        assertEquals(DateUtils.TV_SHOW_DATE_PATTERN.format(new Date(mMidnight - DAY / 2)), tabs.getTabAt(0).getText());
        assertEquals(DateUtils.TV_SHOW_DATE_PATTERN.format(new Date(mNow)), tabs.getTabAt(1).getText());
        // Today's tab is the one selected.
        assertEquals(1, tabs.getSelectedTabPosition());

        ListView today = listWith(activity, "Past");
        // Today holds the Past, Current and Future shows.
        assertEquals(3, today.getAdapter().getCount());
        // The current show is the selected row.
        assertEquals(1, today.getSelectedItemPosition());
        // Past rows are half-transparent black, the current row is blue italic, and future rows
        // are plain black.
        assertRow(today, 0, Color.parseColor("#80000000"), Typeface.NORMAL);
        assertRow(today, 1, Color.BLUE, Typeface.ITALIC);
        assertRow(today, 2, Color.BLACK, Typeface.NORMAL);

        // A schedule with only tomorrow's show has a single tab, selected at position 0.
        TabLayout later = startSchedule(show(mMidnight + DAY * 3 / 2, "Tomorrow")).findViewById(R.id.tabLayout);
        assertEquals(0, later.getSelectedTabPosition());
    }

    @Test
    public void tappingAShowOpensItsDetailsWithEmptyRowsHidden() {
        ChannelContent full = show((mMidnight + mNow) / 2, "Café Society");
        full.setGenres(genres("[{\"name\":\"Comedy\"},{\"name\":\"Drama\"}]"));
        full.setYear("2016");
        full.setDescription("A comedy of manners.");
        // A local drawable URI, so the image loads without a network.
        full.setImageUrl("android.resource://org.syrotia.schedule/drawable/icon_arte");
        TvShowActivity schedule = startSchedule(full);
        listWith(schedule, "Café Society").performItemClick(null, 0, 0);
        TvShowInfoActivity details = Robolectric.buildActivity(TvShowInfoActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();

        assertEquals("Café Society", text(details, R.id.title));
        // The time row joins the formatted start and end with " - ".
        assertEquals(full.getFormattedStart() + " - " + full.getFormattedEnd(), text(details, R.id.time));
        assertEquals("Genre: Comedy, Drama", text(details, R.id.genre));
        assertEquals("Year: 2016", text(details, R.id.year));
        assertEquals("A comedy of manners.", text(details, R.id.description));
        assertEquals(View.VISIBLE, details.findViewById(R.id.image).getVisibility());

        // No genres, an empty year and an empty image URL, so each of those rows is hidden.
        ChannelContent bareShow = show(mNow, "Bare");
        bareShow.setYear("");
        bareShow.setImageUrl("");
        TvShowInfoActivity.start(details, bareShow);
        TvShowInfoActivity bare = Robolectric.buildActivity(TvShowInfoActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.genre).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.year).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void backOnEveryScreenClosesItThroughTheInterstitial() {
        // One instance of each screen; the details screen is started with an extra_tv_show extra
        // set directly.
        BaseActivity[] screens = {Robolectric.setupActivity(ChannelsActivity.class), startSchedule(show(mNow, "Show")),
                Robolectric.buildActivity(TvShowInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        TvShowInfoActivity.class).putExtra("extra_tv_show", show(mNow, "Show"))).setup().get()};
        for (BaseActivity screen : screens) {
            // Back on each screen is expected to finish it.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void genresAreJoinedWithCommas() {
        ChannelContent show = new ChannelContent();
        // With no genres set, getGenres returns null rather than an empty string, while an empty
        // list gives "".
        assertNull(show.getGenres());
        show.setGenres(Collections.<Genre>emptyList());
        assertEquals("", show.getGenres());
        show.setGenres(genres("[{\"name\":\"News\"},{\"name\":\"Sport\"},{\"name\":\"Weather\"}]"));
        assertEquals("News, Sport, Weather", show.getGenres());
    }

    private TvShowActivity startSchedule(ChannelContent... shows) {
        ChannelInfo info = new ChannelInfo();
        info.setTitle("Channel");
        info.setChannelContentList(shows);
        // A real ChannelsActivity acts as the launcher, so start builds the same Intent the app
        // would.
        ChannelsActivity launcher = Robolectric.setupActivity(ChannelsActivity.class);
        TvShowActivity.start(launcher, info);
        // The started Intent is taken from the shadow and used to build the schedule screen, as
        // the platform would.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(TvShowActivity.class, intent).setup().get();
    }

    /** Formats the show's times as ChannelsActivity does before it starts the schedule. */
    private static ChannelContent show(long start, String title) {
        ChannelContent show = new ChannelContent();
        show.setTitle(title);
        // Uses the input pattern with its offset, matching what the server supplies.
        show.setStart(DateUtils.TV_SHOW_INPUT_PATTERN.format(new Date(start)));
        // Each show runs one minute.
        show.setStop(DateUtils.TV_SHOW_INPUT_PATTERN.format(new Date(start + 60000)));
        show.setFormattedStart(DateUtils.TV_SHOW_HOUR_PATTERN.format(new Date(start)));
        show.setFormattedEnd(DateUtils.TV_SHOW_HOUR_PATTERN.format(new Date(start + 60000)));
        show.setFormattedDate(DateUtils.TV_SHOW_DATE_PATTERN.format(new Date(start)));
        return show;
    }

    private static List<Genre> genres(String json) {
        // The TypeToken keeps the generic element type, which a plain Class cannot carry.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Genre>>() { }.getType());
    }

    /**
     * Each day is a TvShowFragment, and the list is found by the title of its first show.
     */
    private static ListView listWith(TvShowActivity activity, String firstTitle) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ListView list = ((TvShowFragment) fragment).getListView();
            if (((ChannelContent) list.getAdapter().getItem(0)).getTitle().equals(firstTitle)) {
                return list;
            }
        }
        throw new AssertionError("no day starts with " + firstTitle);
    }

    private static void assertRow(ListView list, int position, int color, int style) {
        View row = list.getAdapter().getView(position, null, list);
        TextView time = row.findViewById(R.id.time);
        TextView title = row.findViewById(R.id.title);
        assertEquals(color, time.getCurrentTextColor());
        assertEquals(color, title.getCurrentTextColor());
        // A null typeface means the default, normal style.
        assertEquals(style, title.getTypeface() == null ? Typeface.NORMAL : title.getTypeface().getStyle());
    }

    private static String text(TvShowInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Zeroing the clock fields of a default Calendar gives today's local midnight.
     */
    private static long midnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
