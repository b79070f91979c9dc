/*
 * Binds an array of channels to a list view, showing each channel's display name and loading its
 * icon image with Picasso, and lets the user narrow the list by a typed prefix. The constructor
 * keeps the full array as the unfiltered source and a separate copy as the visible list. getCount,
 * getItem and getView read only the visible list. The filter builds a new visible list from the
 * source on Android's filtering worker and swaps it in when results are published, so filtering
 * never removes channels from the source.
 */
package org.syrotia.schedule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.syrotia.schedule.R;
import org.syrotia.schedule.pojo.Channel;

public class ChannelsAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mLayoutInflater;
    /**
     * List the adapter currently shows; publishResults replaces it as a whole.
     */
    private List<Channel> mItems;
    /**
     * Fixed-size list backed by the constructor's array; filtering reads it but never changes it,
     * so an empty constraint can bring every channel back.
     */
    private List<Channel> mOriginalItems;

    private ChannelFilter mFilter;

    public ChannelsAdapter(Context context, Channel[] items) {
        mLayoutInflater = LayoutInflater.from(context);
        mOriginalItems = Arrays.asList(items);
        // Copying makes the visible list and the source distinct objects from the start.
        mItems = new ArrayList<>(mOriginalItems);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Channel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing false for attachToRoot lets the list view add the row itself while the row
            // still gets the parent's layout params.
            convertView = mLayoutInflater.inflate(R.layout.list_item_channel, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.title);
            viewHolder.imageView = convertView.findViewById(R.id.icon);
            // Storing the holder on the row lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Channel item = getItem(position);
        viewHolder.textView.setText(item.getDisplayName());

        // Requests are tagged "avatar" so they can be paused or cancelled together, and loading
        // into a recycled ImageView replaces that view's earlier request.
        Picasso.with(viewHolder.imageView.getContext()).
                load(item.getIcon().getIconSrc()).
                tag("avatar").
                into(viewHolder.imageView);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so repeated calls share one filter.
        if (mFilter == null) {
            mFilter = new ChannelFilter();
        }
        return mFilter;
    }

    private class ChannelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // The constraint is upper-cased but compared case-sensitively with the stored name:
            // "ab" becomes "AB" and matches "ABC TV" but not "Abc TV".
            if (constraint != null && constraint.length() != 0) {
                List<Channel> channelList = new ArrayList<>();
                for (Channel channel : mOriginalItems) {
                    if (channel.getDisplayName().startsWith(constraint.toString().toUpperCase())) {
                        channelList.add(channel);
                    }
                }
                result.values = channelList;
                result.count = channelList.size();
            } else {
                // A null or empty constraint restores the full source list.
                result.values = mOriginalItems;
                result.count = mOriginalItems.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches, mItems becomes the empty list and the adapter is invalidated.
            mItems = (List<Channel>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Caches a row's child views.
     */
    private static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
