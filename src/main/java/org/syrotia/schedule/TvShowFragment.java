/*
 * Lists one day's shows taken from its arguments and starts the list at the row the ShowAdapter
 * reports as current. Tapping a show opens TvShowInfoActivity for it.
 */
package org.syrotia.schedule;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.syrotia.schedule.adapters.ShowAdapter;
import org.syrotia.schedule.pojo.ChannelContent;

public class TvShowFragment extends ListFragment {

    private static final String EXTRA_ITEMS = "extra_items";

    private ArrayList<ChannelContent> mItems;

    /**
     * Items go into the arguments bundle rather than a field, so the framework can recreate the
     * fragment with the same list.
     */
    public static TvShowFragment newInstance(ArrayList<ChannelContent> items) {
        TvShowFragment fragment = new TvShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ITEMS, items);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = (ArrayList<ChannelContent>) getArguments().getSerializable(EXTRA_ITEMS);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setNestedScrollingEnabled exists on ListView only from Lollipop, which is why the lint
        // warning is suppressed under this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getListView().setNestedScrollingEnabled(true);
        }
        setListAdapter(new ShowAdapter(getActivity(), mItems));
        // Scrolls to the adapter's current-show row instead of the top of the day.
        getListView().setSelection(((ShowAdapter) getListAdapter()).getCurrentShowPosition());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ChannelContent item = (ChannelContent) l.getItemAtPosition(position);
        TvShowInfoActivity.start(getActivity(), item);
    }

}
