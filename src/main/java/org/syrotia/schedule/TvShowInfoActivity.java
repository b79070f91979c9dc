/*
 * Detail screen for one show. It reads the ChannelContent extra and fills in the title, time range
 * and description. The genre and year rows appear only when they have text, each with a bold
 * localised label. The image is loaded with Picasso into a view that stays hidden when there is no
 * URL.
 */
package org.syrotia.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.syrotia.schedule.pojo.ChannelContent;

public class TvShowInfoActivity extends BaseActivity {

    private TextView mTitleView;
    private ImageView mImageView;
    private TextView mTimeView;
    private TextView mGenreView;
    private TextView mYearView;
    private TextView mDescriptionView;

    public static final void start(Context context, ChannelContent tvShowInfo) {
        Intent intent = new Intent(context, TvShowInfoActivity.class);
        intent.putExtra("extra_tv_show", tvShowInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_show_info);
        mTitleView = findViewById(R.id.title);
        mImageView = findViewById(R.id.image);
        mTimeView = findViewById(R.id.time);
        mGenreView = findViewById(R.id.genre);
        mYearView = findViewById(R.id.year);
        mDescriptionView = findViewById(R.id.description);
        ChannelContent tvShowInfo = (ChannelContent) getIntent().getSerializableExtra("extra_tv_show");
        // Hidden up front when there is no URL, so the layout does not reserve space for an image
        // that will never load.
        mImageView.setVisibility(TextUtils.isEmpty(tvShowInfo.getImageUrl()) ? View.GONE : View.VISIBLE);
        mTitleView.setText(tvShowInfo.getTitle());
        // Both times were already formatted as hour strings by ChannelsActivity before this screen
        // was started.
        mTimeView.setText(tvShowInfo.getFormattedStart() + " - " + tvShowInfo.getFormattedEnd());
        final String year = tvShowInfo.getYear();
        final String genres = tvShowInfo.getGenres();

        // Html.fromHtml renders the label in bold; the whole string, genres included, is read as
        // HTML.
        if (!TextUtils.isEmpty(genres)) {
            mGenreView.setText(Html.fromHtml("<b>" + getString(R.string.genre) + ":</b> " + genres));
            mGenreView.setVisibility(View.VISIBLE);
        } else {
            mGenreView.setVisibility(View.GONE);
        }

        // Same show-or-hide rule as the genre row.
        if (!TextUtils.isEmpty(year)) {
            mYearView.setText(Html.fromHtml("<b>" + getString(R.string.year) + ":</b> " + year));
            mYearView.setVisibility(View.VISIBLE);
        } else {
            mYearView.setVisibility(View.GONE);
        }
        mDescriptionView.setText(tvShowInfo.getDescription());
        // Picasso refuses an empty path, so an empty URL loads nothing, as a null one does.
        Picasso.with(this)
                .load(TextUtils.isEmpty(tvShowInfo.getImageUrl()) ? null : tvShowInfo.getImageUrl())
                .tag("avatar")
                .into(mImageView);
    }

}
