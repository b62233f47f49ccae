/*
 * Shows the game's related media as swipeable cards in a ViewPager, with a dot indicator that
 * follows the selected page. The base loader hands the loaded node to loadWithNode, which wraps it
 * in MediaData. populate then rebuilds every card from that data, and hides the whole fragment
 * when there is nothing to show. Each card loads its thumbnail with Glide and its sponsor logo and
 * type icon with Picasso, and plays its item when tapped.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;

import java.util.Iterator;

public class RelatedMediaFragment extends GameLoadingFragment<MediaData> implements ViewPager.OnPageChangeListener {

    public static final String TAG = RelatedMediaFragment.class.getSimpleName();

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.page_control)
    PageControl mPageControl;

    private SimpleViewPagerAdapter mViewPagerAdapter;
    private Unbinder unbinder;

    /**
     * This value is passed to the base constructor and checked again in populate. Calls for any
     * other type are ignored.
     */
    private static final int LOADER_TYPE_MEDIA = 4;

    public RelatedMediaFragment() {
        super(LOADER_TYPE_MEDIA);
    }

    @Override
    protected int getLoadingPath() {
        // Returns a string resource id that names the loading path.
        return R.string.LOADING_PATH_MATCHCENTRE_VIDEO;
    }

    @Override
    protected void loadWithNode(int type, Node node)  {
        setData(new MediaData(node));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.related_media_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The adapter must exist before populate runs, because populate fills it.
        mViewPagerAdapter = new SimpleViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);

        // let pages be drawn into the padding area
        mViewPager.setClipToPadding(false);

        // sets a margin b/w individual pages to ensure that there is a gap b/w them
        float pageMarginPx = getResources().getDimension(R.dimen.card_view_in_view_pager_margin);
        mViewPager.setPageMargin((int) pageMarginPx);

        mViewPager.addOnPageChangeListener(this);

        return v;
    }

    @Override
    protected void populate(int type) {
        if (type != LOADER_TYPE_MEDIA) {
            return;
        }

        MediaData data = getData();
        // Clearing the adapter first keeps repeated populate calls from stacking duplicate cards.
        mViewPagerAdapter.clearAllViews();

        if (data != null && !data.isEmpty()) {
            // All groups are flattened into one page list, in order. For example, groups of 2 and
            // 3 items give 5 pages and 5 dots.
            Iterator<MediaGroup> groups = data.iterator();
            while (groups.hasNext()) {
                MediaGroup group = groups.next();

                for (MediaItem item : group) {
                    View itemView = createMediaItem(item);
                    mViewPagerAdapter.addView(itemView);
                }
            }

            mPageControl.setNumberOfDots(mViewPagerAdapter.getCount());

            mViewPager.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            // The ViewPager picks up the new page count only after this notification.
            mViewPagerAdapter.notifyDataSetChanged();
        } else if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    private View createMediaItem(final MediaItem item) {
        // don't pass root parent and don't attach it to root. ViewPager takes care of attaching the parent
        View mediaView = LayoutInflater.from(getContext()).inflate(R.layout.related_media_card, mViewPager, false);
        ImageView imageView = mediaView.findViewById(R.id.card_view_image_thumb);

        // With no image URL, the thumbnail view keeps whatever its layout defines.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Glide.with(getContext())
                    .load(item.getImageUrl())
                    .into(imageView);
        }

        // sponsor icon
        ImageView sponsorLogoView = mediaView.findViewById(R.id.sponsor_logo);
        // Cards without a sponsor URL drop the logo view entirely.
        if (!TextUtils.isEmpty(item.sponsorUrl)) {
            Picasso.get()
                    .load(item.sponsorUrl)
                    .into(sponsorLogoView);
        } else {
            sponsorLogoView.setVisibility(View.GONE);
        }

        // headline
        TextView headlineView = mediaView.findViewById(R.id.card_view_video_title);
        headlineView.setText(item.getHeadline());

        // filter icon
        ImageView filterIcon = mediaView.findViewById(R.id.card_view_button_icon);
        // The icon is loaded from a drawable resource id, not from a URL.
        int iconRes = getFilterIcon(item.type);
        Picasso.get()
                .load(iconRes)
                .into(filterIcon);

        // make card clickable
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the item captured for this card, tagged with the RELATED_MEDIA source
                // string.
                MediaActivity.playMediaItem(getContext(), item, "RELATED_MEDIA");
            }
        });

        return mediaView;
    }

    @Override
    public void onDestroyView() {
        // The views are unbound before super.onDestroyView runs.
        unbinder.unbind();
        super.onDestroyView();
    }

    public static Fragment createFragment(String gameId) {
        Bundle args = new Bundle();
        // The game id goes into the arguments under a literal key.
        args.putSerializable("ARG_GAME_ID", gameId);

        RelatedMediaFragment relatedMediaFragment = new RelatedMediaFragment();
        relatedMediaFragment.setArguments(args);

        return relatedMediaFragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the highlighted dot at the same index as the selected page.
        mPageControl.setSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * AUDIO, NEWS and PHOTOS each get their own icon, and any other type falls back to the play
     * icon. A null type makes the switch throw NullPointerException.
     */
    private static int getFilterIcon(MediaItem.Type type) {

        switch (type) {
            case AUDIO:
                return R.drawable.icon_audio;

            case NEWS:
                return R.drawable.icon_news;


            case PHOTOS:
                return R.drawable.icon_photo;

            default:
                return R.drawable.icon_play;
        }
    }
}
