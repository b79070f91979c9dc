/*
 * Shows one channel's schedule as scrollable tabs, one per day. onCreate reads the ChannelInfo
 * extra and groups its entries by formatted date, in the order each date first appears. It wraps
 * each group in a DateWithChannels and feeds the list to a FragmentStatePagerAdapter whose pages
 * are TvShowFragment lists. The tab whose date equals today's formatted date is selected.
 */
package org.syrotia.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.syrotia.schedule.pojo.ChannelContent;
import org.syrotia.schedule.pojo.ChannelInfo;
import org.syrotia.schedule.pojo.DateWithChannels;
import org.syrotia.schedule.utils.DateUtils;

public class TvShowActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * ChannelInfo travels as a Serializable extra, so it and its content entries must stay
     * serializable.
     */
    public static void start(Context context, ChannelInfo channelInfo) {
        Intent intent = new Intent(context, TvShowActivity.class);
        intent.putExtra("extra_channel_info", channelInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_show);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ChannelInfo info = (ChannelInfo) getIntent().getSerializableExtra("extra_channel_info");
        getSupportActionBar().setTitle(info.getTitle());
        // LinkedHashMap keeps dates in the order they first appear, so tabs follow the schedule
        // order; for example, entries dated A, A, B give two tabs, A with 2 shows and B with 1.
        LinkedHashMap<String, ArrayList<ChannelContent>> freeTvShowMap = new LinkedHashMap<>();
        for (ChannelContent channel : info.getChannelContentList()) {
            String date = channel.getFormattedDate();
            ArrayList<ChannelContent> channelContentList = freeTvShowMap.get(date);
            if (channelContentList == null) {
                channelContentList = new ArrayList<>();
            }
            channelContentList.add(channel);
            // Putting an existing key again replaces its value but does not move it in the
            // iteration order.
            freeTvShowMap.put(date, channelContentList);
        }

        ArrayList<DateWithChannels> dateWithChannelsData = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ChannelContent>> entry : freeTvShowMap.entrySet()) {
            DateWithChannels dateWithChannels = new DateWithChannels();
            dateWithChannels.setDate(entry.getKey());
            dateWithChannels.setChannels(entry.getValue());
            dateWithChannelsData.add(dateWithChannels);
        }

        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Unselected tab text is half-transparent white and the selected tab's text is opaque
        // white.
        mTabLayout.setTabTextColors(Color.parseColor("#80ffffff"), Color.parseColor("#ffffffff"));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Formatted with the same pattern as the entries' dates, so a plain string comparison
        // finds today's tab.
        String today = DateUtils.TV_SHOW_DATE_PATTERN.format(new Date());

        // Stays on the first tab when no date matches today or the schedule is empty.
        int position = 0;
        for (int i = 0; i < dateWithChannelsData.size(); i++) {
            if (dateWithChannelsData.get(i).getDate().equalsIgnoreCase(today)) {
                position = i;
                break;
            }
        }

        TvShowAdapter tvShowAdapter = new TvShowAdapter(getSupportFragmentManager(), dateWithChannelsData);
        mViewPager.setAdapter(tvShowAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Creates each day's TvShowFragment on demand; the state adapter may destroy pages that are
     * off screen, and each fragment carries its list in its arguments so it can be rebuilt.
     */
    private static class TvShowAdapter extends FragmentStatePagerAdapter {

        private List<DateWithChannels> mItems;

        public TvShowAdapter(FragmentManager fm, List<DateWithChannels> items) {
            super(fm);
            mItems = items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).getDate();
        }


        @Override
        public Fragment getItem(int position) {
            return TvShowFragment.newInstance(mItems.get(position).getChannels());
        }

        @Override
        public int getCount() {
            return mItems.size();
        }
    }

    // Refresh ad offers
    @Override
    protected void onResume()
    {
        super.onResume();
        MobileCore.refreshOffers();
    }
}
