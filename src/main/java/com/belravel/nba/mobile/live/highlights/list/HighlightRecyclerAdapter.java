/*
 * Shows a list of HighlightRow items in a RecyclerView, with one layout and view holder for each
 * kind of row. getItemViewType returns the row type's enum ordinal, and onCreateViewHolder turns
 * that ordinal back into a Type to choose which layout to inflate. onBindViewHolder fills the
 * holder from the row at the same position and stores a tag on each clickable view. The click
 * handlers act on that tag: a HighlightRow opens HighlightActivity with leagueOverride, and a
 * YCUrl is passed to YCUrlResolver. Every holder reads the same items list, mContext and
 * leagueOverride.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class HighlightRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, to look up drawable ids for YC_URL icons, and to open
     * HighlightActivity.
     */
    private Context mContext;
    /**
     * Null when the one-argument constructor is used; passed unchanged to
     * HighlightActivity.openHighlight.
     */
    private String leagueOverride;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private ArrayList<HighlightRow> items = new ArrayList<>();

    public HighlightRecyclerAdapter(Context mContext) {
        this(mContext, null);
    }

    public HighlightRecyclerAdapter(Context mContext, String leagueOverride) {
        this.mContext = mContext;
        this.leagueOverride = leagueOverride;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal that getItemViewType returned. For example, a HIGHLIGHT row
        // gives 1, and values()[1] is HIGHLIGHT again, so the two methods stay in step because
        // both use the same enum order.
        HighlightRow.Type type = HighlightRow.Type.values()[viewType];

        switch (type) {

            case HEADER_IMAGE: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_header_image, parent, false);
                return new HeaderImageViewHolder(view);
            }

            case IMAGE: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_image, parent, false);
                return new ImageViewHolder(view);
            }

            case CAMERAS: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.live_cameras_item_view, parent, false);
                return new CamerasViewHolder(view);
            }

            // Both types share one layout and holder. The tag set in onBindViewHolder, a
            // HighlightRow or a YCUrl, decides what a click does.
            case HIGHLIGHT:
            case YC_URL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.highlight_item_view, parent, false);
                return new HighlightViewHolder(view);
            }

            // Both types use the in-page header layout; only the text they show differs.
            case NO_HIGHLIGHTS:
            case HEADER: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.header_in_page_recycler, parent, false);
                return new SimpleHighlightViewHolder(view);
            }
        }
        //Should never get here
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same row's type. The instanceof check in each case
        // guards the cast anyway.
        HighlightRow row = items.get(position);
        HighlightRow.Type type = row.type;
        switch (type) {
            case HEADER_IMAGE: {
                if (holder instanceof HeaderImageViewHolder){

                    // The three buttons and the progress bar change only when the load succeeds.
                    // On error, or with no image URL, the buttons stay INVISIBLE as set below.
                    ((HeaderImageViewHolder) holder).liveBroadcast_btn.setVisibility(View.INVISIBLE);
                    ((HeaderImageViewHolder) holder).cameraAngles_btn.setVisibility(View.INVISIBLE);
                    ((HeaderImageViewHolder) holder).allReplays_btn.setVisibility(View.INVISIBLE);
                    ((HeaderImageViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    // With an empty URL no load starts, so the progress bar stays visible and the
                    // buttons stay hidden.
                    if(!TextUtils.isEmpty(row.imageUrl))
                        Picasso.get().load(row.imageUrl).into(((HeaderImageViewHolder) holder).headerImage, new Callback() {
                            // The holder captured here is the one bound at load time, so the
                            // callback shows its buttons and hides its progress bar.
                            @Override
                            public void onSuccess() {
                                ((HeaderImageViewHolder) holder).liveBroadcast_btn.setVisibility(View.VISIBLE);
                                ((HeaderImageViewHolder) holder).cameraAngles_btn.setVisibility(View.VISIBLE);
                                ((HeaderImageViewHolder) holder).allReplays_btn.setVisibility(View.VISIBLE);
                                ((HeaderImageViewHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                            }

                            // Errors are ignored, which leaves the buttons hidden and the progress
                            // bar showing.
                            @Override
                            public void onError(Exception e) { }
                        });

                    // A button's tag is set only with its title. A button with no title has its
                    // text and tag cleared, and onClick ignores a tag that is not a YCUrl.
                    if(!TextUtils.isEmpty(row.titleLB)){
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setText(row.titleLB);
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setTag(row.liveBroadcast);
                    } else {
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setText("");
                        ((HeaderImageViewHolder) holder).liveBroadcast_btn.setTag(null);
                    }
                    // Same pattern for the camera angles button: title and tag are set together,
                    // or both are cleared.
                    if(!TextUtils.isEmpty(row.titleCA)){
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setText(row.titleCA);
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setTag(row.cameraAngles);
                    } else {
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setText("");
                        ((HeaderImageViewHolder) holder).cameraAngles_btn.setTag(null);
                    }
                    // Same pattern for the all-replays button.
                    if(!TextUtils.isEmpty(row.titleAR)){
                        ((HeaderImageViewHolder) holder).allReplays_btn.setText(row.titleAR);
                        ((HeaderImageViewHolder) holder).allReplays_btn.setTag(row.allReplays);
                    } else {
                        ((HeaderImageViewHolder) holder).allReplays_btn.setText("");
                        ((HeaderImageViewHolder) holder).allReplays_btn.setTag(null);
                    }
                }
                break;
            }

            case IMAGE:
                {
                if (holder instanceof ImageViewHolder) {
                    if(!TextUtils.isEmpty(row.imageUrl))
                        Picasso.get().load(row.imageUrl).into(((ImageViewHolder) holder).image);
                    // HeaderImageViewHolder reads buttons, but ImageViewHolder's onClick reads
                    // this item-view tag.
                    holder.itemView.setTag(row.ycUrl);
                }
                break;
            }

            case HIGHLIGHT: {
                if (holder instanceof HighlightViewHolder) {
                    HighlightViewHolder hVH = (HighlightViewHolder) holder;
                    hVH.highlightDescription.setText(row.highlight.description);
                    hVH.highlightTitle.setText(row.highlight.title);

                    // A thumbnail is loaded untinted. Without one, a drawable chosen by highlight
                    // type is shown and tinted black. setImageTintList exists only from API 21, so
                    // both tint calls are guarded by the LOLLIPOP check.
                    if(!TextUtils.isEmpty(row.highlight.thumbUrl)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hVH.highlightIcon.setImageTintList(null);
                        }
                        Picasso.get().load(row.highlight.thumbUrl).into(hVH.highlightIcon);
                    } else {
                        hVH.highlightIcon.setImageResource(HighlightAdapter.iconForType(row.highlight.type));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hVH.highlightIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                        }
                    }

                    // GONE rather than INVISIBLE, so a row with no time takes no space for it.
                    if(!TextUtils.isEmpty(row.highlight.time)){
                        hVH.highlightTime.setText(row.highlight.time);
                        hVH.highlightTime.setVisibility(View.VISIBLE);
                    }else
                        hVH.highlightTime.setVisibility(View.GONE);

                    // The whole row is the tag, so onClick can pass row.highlight on to
                    // HighlightActivity.
                    holder.itemView.setTag(row);
                    // The divider is hidden when the next row starts a new section. With items
                    // HEADER, HIGHLIGHT, HIGHLIGHT, HEADER, position 1 shows it and position 2
                    // hides it. For the last row there is no next row, so the divider is not
                    // touched.
                    if (items.size() > position+1) {
                        HighlightRow nextRow = items.get(position+1);
                        if (nextRow.type.equals(HighlightRow.Type.HEADER)) {
                            hVH.divider.setVisibility(View.GONE);
                        } else {
                            hVH.divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            case YC_URL: {
                if (holder instanceof HighlightViewHolder) {
                    HighlightViewHolder hVH = (HighlightViewHolder) holder;
                    hVH.highlightDescription.setText(row.description);
                    hVH.highlightTitle.setText(row.title);

                    // row.icon is a resource name that ResourceCache turns into a drawable id.
                    hVH.highlightIcon.setImageResource(ResourceCache.retrieveDrawableResourceId(mContext, row.icon));

                    // A YCUrl tag makes HighlightViewHolder.onClick resolve the URL instead of
                    // opening HighlightActivity.
                    holder.itemView.setTag(row.ycUrl);

                    if (items.size() > position+1) {
                        HighlightRow nextRow = items.get(position+1);
                        if (nextRow.type.equals(HighlightRow.Type.HEADER)) {
                            hVH.divider.setVisibility(View.GONE);
                        } else {
                            hVH.divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            case HEADER: {

                if(holder instanceof SimpleHighlightViewHolder){
                    SimpleHighlightViewHolder shVH = (SimpleHighlightViewHolder) holder;
                    // HEADER rows come from the HighlightSection constructor, which sets section.
                    shVH.headerText.setText(row.section.heading);
                }
                break;
            }

            case NO_HIGHLIGHTS: {

                if(holder instanceof SimpleHighlightViewHolder){
                    SimpleHighlightViewHolder shVH = (SimpleHighlightViewHolder) holder;

                    // Most constructors set unavailableText to "", so the default string is shown
                    // unless the four-argument constructor gave other text.
                    if(TextUtils.isEmpty(row.unavailableText)) {
                        shVH.headerText.setText(R.string.no_highlights);
                    }else
                        shVH.headerText.setText(row.unavailableText);
                }

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This ordinal is decoded again by onCreateViewHolder, as Type.values()[viewType].
        return items.get(position).type.ordinal();
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen by getItemCount and
     * onBindViewHolder.
     */
    public void setItems(ArrayList<HighlightRow> items) {
        this.items = items;
    }

    /**
     * Serves both HEADER and NO_HIGHLIGHTS rows through its single text view.
     */
    private class SimpleHighlightViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;

        SimpleHighlightViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView)itemView.findViewById(R.id.header_in_page_text);
        }
    }

    /**
     * Holds only the inflated view; onBindViewHolder has no CAMERAS case, so nothing is bound to
     * it.
     */
    private class CamerasViewHolder extends RecyclerView.ViewHolder {

        CamerasViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One listener serves all three buttons. Each button carries its own YCUrl tag, set in
     * onBindViewHolder.
     */
    private class HeaderImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headerImage;

        Button liveBroadcast_btn;
        Button cameraAngles_btn;
        Button allReplays_btn;
        ProgressBar progressBar;

        public HeaderImageViewHolder(View itemView) {
            super(itemView);

            headerImage = (ImageView) itemView.findViewById(R.id.highlight_header_image);

            liveBroadcast_btn = (Button)itemView.findViewById(R.id.stadium_live_broadcast_button);
            cameraAngles_btn = (Button)itemView.findViewById(R.id.stadium_camera_angles_button);
            allReplays_btn = (Button)itemView.findViewById(R.id.stadium_replays_button);

            // These buttons start hidden, and only Picasso's onSuccess callback in
            // onBindViewHolder shows them.
            progressBar = itemView.findViewById(R.id.live_progressBar);

            // Buttons stay hidden until the header image has loaded
            liveBroadcast_btn.setVisibility(View.INVISIBLE);
            cameraAngles_btn.setVisibility(View.INVISIBLE);
            allReplays_btn.setVisibility(View.INVISIBLE);

            liveBroadcast_btn.setOnClickListener(this);
            cameraAngles_btn.setOnClickListener(this);
            allReplays_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Buttons whose tag was cleared because they have no title fall through here and do
            // nothing.
            if (view.getTag() instanceof YCUrl)
                YCUrlResolver.get().resolveUrl((YCUrl)view.getTag(), view.getContext());
        }
    }

    //Handles HighlightRow with only a singular image
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            // The listener is on the whole item, matching the tag that onBindViewHolder sets on
            // itemView.
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.highlight_image);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof YCUrl)
                YCUrlResolver.get().resolveUrl((YCUrl)view.getTag(), view.getContext());
        }
    }

    /**
     * Serves both HIGHLIGHT and YC_URL rows; which one it is can be told only from the tag.
     */
    private class HighlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView highlightTitle;
        TextView highlightDescription;
        ImageView highlightIcon;
        TextView highlightTime;
        View divider;

        HighlightViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            highlightTitle = (TextView) itemView.findViewById(R.id.highlight_item_title);
            highlightDescription = (TextView) itemView.findViewById(R.id.highlight_item_description);
            highlightIcon = (ImageView) itemView.findViewById(R.id.highlight_icon);
            highlightTime = (TextView) itemView.findViewById(R.id.highlight_item_time);
            // The divider id comes from the vrplayer module's R class rather than this app's R.
            divider = itemView.findViewById(com.belravel.vrplayer.R.id.divider);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter's mContext, while the YCUrl branch uses the clicked view's context.
            if (view.getTag() != null && view.getTag() instanceof HighlightRow) {
                HighlightRow row = (HighlightRow) view.getTag();
                HighlightActivity.openHighlight(mContext, row.highlight, leagueOverride);
            } else if (view.getTag() instanceof YCUrl) {
                YCUrlResolver.get().resolveUrl((YCUrl)view.getTag(), view.getContext());
            }
        }
    }
}
