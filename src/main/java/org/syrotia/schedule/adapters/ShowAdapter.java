/*
 * Shows a channel's schedule as rows of start time and title, coloured by whether each show has
 * already started. The constructor picks the current show once, as the last item whose start lies
 * before now. getView then draws that row in blue italics and dims the other started shows. The
 * stored position does not move as time passes unless setCurrentShowPosition is called.
 */
package org.syrotia.schedule.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.syrotia.schedule.R;
import org.syrotia.schedule.pojo.ChannelContent;
import org.syrotia.schedule.utils.DateUtils;

public class ShowAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private ArrayList<ChannelContent> mItems;
    /**
     * Index of the highlighted show, or -1 when no show has started, in which case no row matches
     * it.
     */
    private int mCurrentShowPosition;


    public ShowAdapter(Context context, ArrayList<ChannelContent> items) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mItems = items;
        // Computed once here, so rows bound later compare against this stored value rather than
        // the clock.
        setCurrentShowPosition(calculateCurrentShowPosition());
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ChannelContent getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.list_item_show, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.timeTextView = convertView.findViewById(R.id.time);
            viewHolder.titleTextView = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChannelContent item = getItem(position);

        Date parsedDate = DateUtils.parseDate(item.getStart(), DateUtils.TV_SHOW_INPUT_PATTERN);
        // The start string is parsed again on every bind and compared with the current time.
        boolean past = parsedDate.getTime() < System.currentTimeMillis();

        // "#80000000" is black at about half alpha, greying out shows that have already started.
        int color = past ? Color.parseColor("#80000000") : Color.BLACK;

        boolean isCurrentShow = position == getCurrentShowPosition();

        // The current show's blue takes priority over the dimmed colour, even though its start is
        // also in the past.
        viewHolder.timeTextView.setTextColor(isCurrentShow ? Color.BLUE : color);
        viewHolder.titleTextView.setTextColor(isCurrentShow ? Color.BLUE : color);
        viewHolder.timeTextView.setText(item.getFormattedStart());
        viewHolder.titleTextView.setText(item.getTitle());
        viewHolder.titleTextView.setTypeface(null, position == getCurrentShowPosition() ? Typeface.ITALIC
                : Typeface.NORMAL);
        return convertView;
    }

    /**
     * Scans every item and overwrites the result at each match, so it returns the last index whose
     * start is before now. For starts at 10:00, 11:00 and 12:00 with now at 11:30, indices 0 and 1
     * match and 1 is returned; before 10:00 it returns -1.
     */
    private int calculateCurrentShowPosition() {
        int currentShowPosition = -1;
        for (int i = 0; i < mItems.size(); i++) {
            ChannelContent channelContent = mItems.get(i);
            Date startDate = DateUtils.parseDate(channelContent.getStart(), DateUtils.TV_SHOW_INPUT_PATTERN);
            boolean start = startDate.getTime() < System.currentTimeMillis();
            if (start) {
                currentShowPosition = i;
            }
        }
        return currentShowPosition;
    }

    public int getCurrentShowPosition() {
        return mCurrentShowPosition;
    }

    public void setCurrentShowPosition(int currentShowPosition) {
        this.mCurrentShowPosition = currentShowPosition;
    }

    /**
     * Caches a row's two text views.
     */
    private static class ViewHolder {
        TextView timeTextView;
        TextView titleTextView;
    }
}
