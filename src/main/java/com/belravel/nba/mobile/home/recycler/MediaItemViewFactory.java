/*
 * Decides which view type each MediaItem gets and builds the holder with its inflated layout for
 * each type. Injectors added with registerCustomViewType are asked first for a type, and creators
 * stored with putCustomViewHolderCreator are asked first for a holder. The built-in rules apply
 * only when these give -1 or null. A single shared instance keeps these registrations and the
 * league value, so they reach every adapter that uses getInstance.
 */
package com.belravel.nba.mobile.home.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaListHeaderViewHolder;
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaVideoAutoPlayViewHolder;

import java.util.ArrayList;

public class MediaItemViewFactory implements ViewHolderFactory<MediaItem> {

    public static final String TAG = "MediaItemViewFactory";

    private static MediaItemViewFactory INSTANCE = new MediaItemViewFactory();

    public static MediaItemViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Keyed by view type; putting a creator for a type that already has one replaces it.
     */
    private SparseArray<ViewHolderCreator<MediaItem>> mCustomViewHolderCreators = new SparseArray<>();
    /**
     * Given to each MediaRecyclerViewHolder created after it is set; holders made before keep the
     * value they got.
     */
    private String leagueParam = null;

    public void setLeagueParam(String league) {
        leagueParam = league;
    }

    /**
     * Asked in registration order; the first one that returns something other than -1 decides the
     * type.
     */
    private ArrayList<CustomViewTypeInjector<MediaItem>> mCustomViewTypes = new ArrayList<>();

    /**
     * Built-in types; a custom type that reuses one of these numbers gets its layout unless a
     * creator is stored for it.
     */
    public static final int TYPE_INLINE_AD = 1;
    public static final int TYPE_MEDIA = 2;
    public static final int TYPE_NO_MEDIA = 3;
    public static final int TYPE_MEDIA_VIDEO = 4;
    public static final int TYPE_MEDIA_ARTICLE = 5;
    public static final int TYPE_MEDIA_AUDIO = 6;
    public static final int TYPE_MEDIA_PHOTO = 7;
    public static final int TYPE_MEDIA_VIDEO_AUTOPLAY = 8;
    public static final int TYPE_MEDIA_LIST_HEADER = 9;

    @Override
    public Bindable<MediaItem> createViewHolder(ViewGroup parent, int viewType, RecyclerView recyclerView) {
        Bindable<MediaItem> viewHolder = null;
        // A creator that returns null falls through to the built-in layouts for the same type.
        if (mCustomViewHolderCreators.get(viewType) != null) {
            viewHolder = mCustomViewHolderCreators.get(viewType).create(parent, viewType, recyclerView);
        }

        if (viewHolder == null) {
            View itemView;
            switch (viewType) {
                case TYPE_INLINE_AD:
                    // attachToRoot is false because the RecyclerView attaches the item view
                    // itself.
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
                    return new InlineAdViewHolder(itemView);
                case TYPE_NO_MEDIA:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_list_item_no_media, parent, false);
                    return new MediaRecyclerViewHolder(itemView, leagueParam);
                case TYPE_MEDIA_LIST_HEADER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_header_item_with_action, parent, false);
                    return new MediaListHeaderViewHolder(itemView);
                case TYPE_MEDIA_VIDEO_AUTOPLAY:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_video_autoplay, parent, false);
                    return new MediaVideoAutoPlayViewHolder(itemView);
                // The built-in rules in getItemViewType never return 4 to 7, so these arrive only
                // through custom injectors; they, and any unknown type, use the standard media
                // card.
                case TYPE_MEDIA_AUDIO:
                case TYPE_MEDIA_VIDEO:
                case TYPE_MEDIA_ARTICLE:
                case TYPE_MEDIA_PHOTO:
                case TYPE_MEDIA:
                default:
                    // The adapter's static cropping flag picks between the cropped and uncropped
                    // card layout at inflation time.
                    itemView = LayoutInflater.from(parent.getContext()).inflate(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ?
                                                                                R.layout.card_view_media : R.layout.card_view_media_no_crop,
                                                                                parent,
                                                                                false);
                    return new MediaRecyclerViewHolder(itemView, leagueParam);
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(MediaItem item) {
        int viewType = -1;
        if (mCustomViewTypes.size() > 0) {
            for (CustomViewTypeInjector<MediaItem> injector : mCustomViewTypes) {
                viewType = injector.getViewType(item);
                if (viewType != -1) {
                    break;
                }
            }
        }

        // Flags are checked in a fixed order, so an item with both isInlineAd and typeNoMedia set
        // gets TYPE_INLINE_AD, 1.
        if (viewType == -1) {
            if (item.isInlineAd) {
                viewType = TYPE_INLINE_AD;
            }
            else if (item.typeNoMedia) {
                viewType = TYPE_NO_MEDIA;
            }
            else if (item.isMediaListHeader) {
                viewType = TYPE_MEDIA_LIST_HEADER;
            }
            else if(item.isMediaAutoplayItem) {
                viewType = TYPE_MEDIA_VIDEO_AUTOPLAY;
            }
            else {
                viewType = TYPE_MEDIA;
            }
        }
        return viewType;
    }

    @Override
    public void registerCustomViewType(CustomViewTypeInjector<MediaItem> customViewTypeInjector) {
        mCustomViewTypes.add(customViewTypeInjector);
    }

    @Override
    public void putCustomViewHolderCreator(int viewType, ViewHolderCreator<MediaItem> viewHolderCreator) {
        mCustomViewHolderCreators.put(viewType, viewHolderCreator);
    }
}
