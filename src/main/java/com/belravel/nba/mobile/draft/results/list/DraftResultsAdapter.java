/*
 * Fills a list with draft rows of four kinds: section headers, made picks, upcoming picks and a
 * team analysis row. getView picks a builder by the row's type. The view type count and item type
 * both come from RowType, so ListView only hands back a recycled view that was built for the same
 * type. Pick rows share one layout: made picks may show an average star rating drawn by
 * setAverageStars, while upcoming picks always hide it. Team logos come from ThumbnailCache when
 * cached; otherwise a fetch is started with the handler and image listener given to the
 * constructor.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.Map;

public class DraftResultsAdapter extends ArrayListAdapter<DraftResultsRow>
{
    /**
     * Callbacks for button presses on a row and for changes in list state; each button callback
     * receives the row concerned.
     */
    public interface DraftBoardAdapterListener
    {
        public void playerButtonPressed(DraftResultsRow row);
        public void listStateChanged();
        public void submitButtonPressed(DraftResultsRow row);
    }

    private Handler handler;
    private ImageCache.ImageCacheListener imageListener;
    
    private Map<View, DraftResultsRow> playerButtons;
    
    private Map<View, DraftResultsRow> rateButtons;
    private Map<View, DraftResultsRow> userStars1;
    private Map<View, DraftResultsRow> userStars2;
    private Map<View, DraftResultsRow> userStars3;
    private Map<View, DraftResultsRow> userStars4;
    private Map<View, DraftResultsRow> userStars5;

    /**
     * The handler and image listener are kept only for logo fetches. Each pick row whose logo is
     * not cached passes both to ThumbnailCache.retreiveImage, together with its pick.
     */
    public DraftResultsAdapter(Context context, Handler handler, ArrayList<DraftResultsRow> rows, ImageCache.ImageCacheListener imageListener) { 
        
        super(context, rows);
        this.handler = handler;
        this.imageListener = imageListener;
    }
    
    /**
     * There is one view type per RowType constant, and getItemViewType returns the row's ordinal,
     * so every type falls in the range 0 to count minus 1, as ListView requires.
     */
    @Override
    public int getViewTypeCount() { return DraftResultsRow.RowType.values().length;}
    
    @Override
    public int getItemViewType(int position) { return items.get(position).type.ordinal();}
    
    @Override
    protected View getView(View v, DraftResultsRow item, int position)
    {
        // The four listed types each have a builder; any other value would return v unchanged,
        // which may be null.
        switch (item.type)
        {
            case HEADER: {v = getHeaderView(v, item); break;}
            case PICKED: {v = getPickView(v, item); break;}
            case UNPICKED: {v = getUpcomingPickView(v, item); break;}
            case ANALYSIS: {v = getAnalysisView(v, item); break;}
        }
        return v;
    }
    
    /**
     * Only PICKED rows react to list clicks. The analysis row takes clicks through its own button
     * instead.
     */
    @Override
    public boolean isEnabled(DraftResultsRow item)
    {
        switch (item.type)
        {
            case HEADER: {return false;}
            case PICKED: {return true;}
            case UNPICKED: {return false;}
            case ANALYSIS: {return false;}
        }
        
        return false;
    }
    
    /**
     * v is null only when no recycled header view is available; otherwise its text is simply
     * overwritten.
     */
    private View getHeaderView(View v, DraftResultsRow row)
    {
        if(v==null)
        {
            v = inflate.inflate(R.layout.header_in_page, null);
        }
        format.formatTextView(v, R.id.header_in_page_text, row.header);
        return v;
    }
    
    private View getAnalysisView(View v, DraftResultsRow row)
    {
        if(v==null)
        {
            v = inflate.inflate(R.layout.draft_results_list_item_analysis, null);
        }
        
        // Analysis rows read needs and grade from row.team, not row.pick.
        format.formatTextView(v, R.id.draft_results_list_item_analysis_needs, row.team.needs);
        format.formatTextView(v, R.id.draft_results_list_item_analysis_grade, row.team.grade);
        
        // The row itself becomes the button's click listener and is also given the button. Both
        // steps are redone on every bind because a recycled view may have belonged to another
        // analysis row.
        View button = v.findViewById(R.id.analysis_button);
        button.setOnClickListener(row);
        row.addAnalysisButton(button);
        
        return v;
    }
    
    /**
     * Binds a made pick: number, team title, description, logo and votes, then the average stars
     * only when rating.show is set. Every field is rewritten on each call because the view may be
     * recycled from another pick row.
     */
    private View getPickView(View v, DraftResultsRow row)
    {        
        if(v==null)
        {
            v = inflate.inflate(R.layout.draft_results_list_item_pick, null);
        }
        
        format.formatTextView(v, R.id.draft_pick_overall, row.pick.overall);
        format.formatTextView(v, R.id.draft_pick_in_round, row.pick.pick_in_round);
        
        format.formatTextView(v, R.id.draft_pick_list_item_team, row.pick.title);
        
        TextView descTV = format.formatTextView(v, R.id.draft_pick_list_item_line2, row.pick.description);
        // description must be non-null. An empty one sets the second line to GONE, so the row
        // collapses instead of leaving a blank line.
        descTV.setVisibility(row.pick.description.length() > 0 ? View.VISIBLE : View.GONE);

        // The logo URL built from the tricode is the key for both the cache lookup and the fetch
        // below.
        String logoURL = LogoFactory.logoUrl(row.pick.tricode, LogoFactory.BackgroundType.LIGHT);
        ImageView thumbnail = (ImageView) v.findViewById(R.id.draft_pick_list_item_logo);
        // A cached logo is shown at once. Otherwise the fetch is started and this method leaves
        // the image view as it is.
        if(ThumbnailCache.containsImageForUrl(logoURL))
        {
            Bitmap thumbnailBitmap = ThumbnailCache.cachedImageForUrl(logoURL);
            thumbnail.setImageBitmap(thumbnailBitmap);
            thumbnail.setVisibility(View.VISIBLE);
        }
        else
        {
            ThumbnailCache.retreiveImage(handler, logoURL, imageListener, row.pick);
        }
        
        format.formatTextView(v, R.id.draft_pick_rating_votes, row.pick.rating.votes);
        // When show is false, hiding the whole average container keeps a recycled view's old stars
        // out of sight, since setAverageStars is skipped.
        if (row.pick.rating.show)
        {
            format.setViewVisibility(v, R.id.draft_pick_rating_average, View.VISIBLE);
            setAverageStars(v, row);
        }
        else
        {
            format.setViewVisibility(v, R.id.draft_pick_rating_average, View.GONE);
        }
        
        // The view is tagged with the pick id of the same pick handed to the logo fetch.
        v.setTag(row.pick.id);
        
        return v;
    }
    
    /**
     * Uses the same binding and layout as getPickView, except that the average rating is always
     * hidden. As a separate view type, these rows never receive a recycled made-pick view.
     */
    private View getUpcomingPickView(View v, DraftResultsRow row)
    {
        if(v==null)
        {
            v = inflate.inflate(R.layout.draft_results_list_item_pick, null);
        }
        
        format.formatTextView(v, R.id.draft_pick_overall, row.pick.overall);
        format.formatTextView(v, R.id.draft_pick_in_round, row.pick.pick_in_round);
        format.formatTextView(v, R.id.draft_pick_list_item_team, row.pick.title);
        
        TextView descTV = format.formatTextView(v, R.id.draft_pick_list_item_line2, row.pick.description);
        descTV.setVisibility(row.pick.description.length() > 0 ? View.VISIBLE : View.GONE);

        String logoURL = LogoFactory.logoUrl(row.pick.tricode, LogoFactory.BackgroundType.LIGHT);
        ImageView thumbnail = (ImageView) v.findViewById(R.id.draft_pick_list_item_logo);
        if(ThumbnailCache.containsImageForUrl(logoURL))
        {
            Bitmap thumbnailBitmap = ThumbnailCache.cachedImageForUrl(logoURL);
            thumbnail.setImageBitmap(thumbnailBitmap);
            thumbnail.setVisibility(View.VISIBLE);
        }
        else
        {
            ThumbnailCache.retreiveImage(handler, logoURL, imageListener, row.pick);
        }
        
        // Votes are still written so the text view does not keep another pick's count.
        format.formatTextView(v, R.id.draft_pick_rating_votes, row.pick.rating.votes);
        format.setViewVisibility(v, R.id.draft_pick_rating_average, View.GONE);

        v.setTag(row.pick.id);
        
        return v;
    }
    
    /**
     * Fills the five star slots from left to right: whole stars are full, a .5 remainder is one
     * half star, and the rest are empty. For example, STARS_3_5 gives full, full, full, half,
     * empty, and STARS_0_0 empties all five. Each case sets all five slots, so nothing from a
     * recycled view carries over.
     */
    private void setAverageStars(View parentView, DraftResultsRow item)
    {
        switch (item.pick.rating.stars)
        {
        case STARS_0_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_0_5:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_half);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_1_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_1_5:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_half);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_2_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_2_5:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_half);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_3_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_3_5:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_half);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_4_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
            break;
        case STARS_4_5:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_half);
            break;
        case STARS_5_0:
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
            format.formatImageView(parentView, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_full);
            break;
        // Every constant has its own case, so default sets nothing and leaves the slots as they
        // were.
        default:
            break;
        }
    }
}
