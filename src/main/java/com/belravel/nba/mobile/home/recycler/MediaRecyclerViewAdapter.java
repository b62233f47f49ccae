/*
 * Holds the MediaItems a RecyclerView shows and leaves view type lookup and holder creation to the
 * shared MediaItemViewFactory. Each incoming list, of items or of MediaRow, passes through an
 * optional static coallator that may return a different list before it is stored. After binding,
 * holders that implement ShareButtonClick get a listener that opens the system share flow for
 * their item. None of the setItems methods notifies the adapter, so callers must call a notify
 * method after changing the items.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.social.ShareLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<MediaItem>>
{
    /**
     * Static, and read by the factory and the media holder when views are inflated and bound, so a
     * change only affects views built or bound afterwards.
     */
    public static boolean USE_CROPPED_MEDIA_IMAGES;

    private ArrayList<MediaItem> mItems = new ArrayList<>();
    
    private MediaItemViewFactory mMediaItemViewFactory = MediaItemViewFactory.getInstance();

    private RecyclerView mRecyclerView;

    /**
     * Static, so one coallator set through setMediaListCoallator applies to every adapter.
     */
    private static MediaListCoallator coallator;

    private String leagueParam;

    public MediaRecyclerViewAdapter() {
        this(null);
    }

    public MediaRecyclerViewAdapter(String league) {
        leagueParam = league;
        // A null league leaves the shared factory's league as any earlier adapter set it.
        if (leagueParam != null && mMediaItemViewFactory != null) {
            mMediaItemViewFactory.setLeagueParam(league);
        }
    }

    public void setItems(List<MediaItem> items) {
        mItems.clear();
        if (coallator != null) {
            mItems.addAll(coallator.coallateList(items));
        } else {
            mItems.addAll(items);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for the factory to pass to custom holder creators; null until the adapter is
        // attached.
        mRecyclerView = recyclerView;
    }

    public void setItems(MediaItem[] items) {
        setItems(Arrays.asList(items));
    }

    /**
     * Rows with an item keep it, flagged when the row is NO_MEDIA; rows without one add a
     * placeholder only for NO_MEDIA. Rows [item A, empty NO_MEDIA, empty of another type] become
     * [A, placeholder].
     */
    public void setItems(MediaRow[] rows) {
        mItems.clear();
        ArrayList<MediaItem> convertedItems = new ArrayList<>();
        for(MediaRow row : rows)
        {
            if(row.item != null)
            {
                convertedItems.add(row.item);
                if (row.type == MediaRow.Type.NO_MEDIA) {
                    row.item.typeNoMedia = true;
                }
            }
            else
            {
                if(row.type == MediaRow.Type.NO_MEDIA)
                {
                    // An item made from an empty Node, marked typeNoMedia so the factory gives it
                    // TYPE_NO_MEDIA, 3.
                    MediaItem noMediaItem = new MediaItem(new Node());
                    noMediaItem.typeNoMedia = true;
                    convertedItems.add(noMediaItem);
                }
            }
        }

        if (coallator != null) {
            mItems.addAll(coallator.coallateList(convertedItems));
        } else {
            mItems.addAll(convertedItems);
        }
    }
    
    @Override
    public Bindable<MediaItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return mMediaItemViewFactory.createViewHolder(parent, viewType, mRecyclerView);
    }

    @Override
    public void onBindViewHolder(Bindable<MediaItem> holder, int position) {
        final MediaItem item = mItems.get(position);
        holder.bind(item);

        // A new listener is added on each bind and captures the item just bound, not one from an
        // earlier position.
        if (holder instanceof ShareButtonClick) {
            ((ShareButtonClick)holder).addOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a YinzActivity context; from any other context the tap does
                    // nothing.
                    if (v.getContext() != null && v.getContext() instanceof YinzActivity) {
                        ShareLauncher shareLauncher = new ShareLauncher((YinzActivity)v.getContext(), item.getResourceMajor(), item.getResourceMinor());
                        shareLauncher.setShareData(item);
                        shareLauncher.systemShare();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mMediaItemViewFactory.getItemViewType(mItems.get(position));
    }

    public static void setMediaListCoallator(MediaListCoallator coallator) {
        MediaRecyclerViewAdapter.coallator = coallator;
    }

    public interface MediaListCoallator {
        List<MediaItem> coallateList(List<MediaItem> items);
    }
}
