/*
 * Adapts a flat list of schedule rows, section headers and games, into list item views. getView
 * picks a builder by row type. Headers get a heading, and games get either the single NCAA layout
 * or separate final and scheduled layouts, with the two teams placed left and right by the home
 * flag. Logos come from ThumbnailCache, which reports late images to the listener, or from
 * Picasso. Ticket and headline buttons send taps to onClick or to their own handlers.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener
{
	/**
	 * Passed to ThumbnailCache.retreiveImage with each logo request that misses the cache.
	 */
	private Handler handler;
	/**
	 * Receives the results of those logo requests, each of which also carries the row's
	 * ScheduleGame. setImageCacheListener can replace it, and later requests then use the new one.
	 */
	private ImageCache.ImageCacheListener listener;
	/**
	 * Used to start activities from the button click handlers.
	 */
	private Context context;

	public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> objects, Handler handler, ImageCache.ImageCacheListener listener)
	{
		super(context, objects);
		this.handler = handler;
        this.context = context;
		this.listener = listener;
	}

	public void setImageCacheListener(ImageCache.ImageCacheListener listener) {
		this.listener = listener;
	}

	@Override
	protected View getView(View convertView, ScheduleRow object, int position)
	{
		View ret = null;

		// In the NCAA build, GAME_FINAL and GAME_SCHEDULED share one layout. Any other row type
		// gets a null view.
		switch(object.type){
		case SECTION:
			ret = getHeaderView(convertView, object);
			break;
		case GAME_FINAL:
			if(Config.isNCAAApp()){
				ret = getNCAAScheduleView(convertView, object);
			} else {
				ret = getFinalView(convertView, object);
			}
			break;
		case GAME_SCHEDULED:
			if(Config.isNCAAApp()){
				ret = getNCAAScheduleView(convertView,object);
			} else {
				ret = getScheduledView(convertView, object);
			}
			break;
		default:
			ret = null;
		}
		return ret;
	}

	/**
	 * A recycled header view is refilled in place; a new one is inflated without a parent.
	 */
	private View getHeaderView(View convertView, ScheduleRow section){
		if(convertView==null){
			convertView = inflate.inflate(R.layout.header_in_page, null);
		}
		format.formatTextView(convertView, R.id.header_in_page_text, section.section.heading);
		return convertView;
	}

	/**
	 * A row is selectable only when it has a game that is not a bye and whose box score is not
	 * disabled. Rows with no game are never enabled.
	 */
	@Override
	public boolean isEnabled(ScheduleRow row)
	{
		return row!=null && row.game != null && !row.game.disable_boxscore && !row.game.type.equals(ScheduleGame.Type.BYE);
	}
	
	/**
	 * One layout serves both final and scheduled NCAA games; only the score-or-time field differs
	 * by type.
	 */
	private View getNCAAScheduleView(View convertView, ScheduleRow row){
		if(convertView==null){
			convertView = inflate.inflate(R.layout.ncaa_schedule_item_view, null);
		}
		
		format.formatTextView(convertView, R.id.ncaa_schedule_item_location, row.game.venue);
		format.formatTextView(convertView, R.id.ncaa_schedule_item_opponent, row.game.opponent);
		format.formatTextView(convertView, R.id.ncaa_schedule_item_sport, row.game.date_formatted);
		
		// Scheduled games show the TBA label or the formatted time; every other type shows the
		// result text.
		if(row.game.type==ScheduleGame.Type.SCHEDULED){
			if(row.game.isTBA)
				format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.tBAText);
			else format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.time_formatted);
		} else {
			format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.result);
		}
		// A missing or empty opponent logo URL removes the logo from the layout. A cached image is
		// set at once; otherwise the view is hidden but keeps its space while ThumbnailCache
		// fetches the image for the listener.
		if(!"".equals(row.game.opponentLogoUrl) && row.game.opponentLogoUrl != null)
		{
			if(ThumbnailCache.containsImageForUrl(row.game.opponentLogoUrl)){
				format.formatImageView(convertView, R.id.ncaa_schedule_item_logo, ThumbnailCache.cachedImageForUrl(row.game.opponentLogoUrl));
			}
			else {
				format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.INVISIBLE);
				ThumbnailCache.retreiveImage(handler, row.game.opponentLogoUrl, listener, row.game);
			}
		}
		else {
			format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.GONE);
		}
		
		// The button's tag is the game itself, which is what onClick reads to open the tickets
		// link.
		FontButton tickets = (FontButton) convertView.findViewById(R.id.tickets_button);
		if(row.game.has_tickets_link){
			tickets.setText(row.game.tickets_label);
			tickets.setOnClickListener(this);
			tickets.setTag(row.game);
			tickets.setVisibility(View.VISIBLE);
		} else {
			tickets.setVisibility(View.GONE);
		}
		
		// The row view's tag holds the game id, while the tickets button's tag holds the game.
		convertView.setTag(row.game.id);
		
		return convertView;
	}
	
	/**
	 * Draws a finished game with names, scores and logos, or only a bye label when the game is a
	 * bye.
	 */
	private View getFinalView(View convertView, ScheduleRow row){
		if(convertView==null){
			convertView = inflate.inflate(R.layout.schedule_item_view_final, null);
		}

        String leftTeamName, rightTeamName, leftTeamLogoUrl, rightTeamLogoUrl, leftTeamScore, rightTeamScore;

        if(!row.game.type.equals(ScheduleGame.Type.BYE)){
            if(row.game.home){
                leftTeamName = row.game.opponent;
                leftTeamLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                rightTeamName = row.team.name;
                rightTeamLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
            } else {
                leftTeamName = row.team.name;
                leftTeamLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
                rightTeamName = row.game.opponent;
                rightTeamLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
            }

            // Scores start with away on the left and home on the right. The NRL build swaps the
            // scores and names, and every other build swaps the logo URLs instead.
            leftTeamScore = row.game.awayScore;
            rightTeamScore = row.game.homeScore;

            if (Config.isNRLApp()) {

                leftTeamScore = row.game.homeScore;
                rightTeamScore = row.game.awayScore;

                String temp = leftTeamName;
                leftTeamName = rightTeamName;
                rightTeamName = temp;
            } else {
                String temp = leftTeamLogoUrl;
                leftTeamLogoUrl = rightTeamLogoUrl;
                rightTeamLogoUrl = temp;
            }

            format.formatTextView(convertView, R.id.schedule_item_left_team, leftTeamName);
            format.formatTextView(convertView, R.id.schedule_item_right_team, rightTeamName);

            format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftTeamScore);
            format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightTeamScore);

            format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
            // The right time slot shows the raw GameState attribute, not a formatted time.
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.gameStateString);

            // NRL and NBL builds separate the teams with v and the others with @. The size is set
            // to 32sp here and 45sp for a bye, so a recycled view always has its size reset.
            if (Config.isNRLApp() || Config.isNBLApp()) {
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "v");
            } else {
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "@");
            }

            final TextView logoDivider = (TextView) convertView.findViewById(R.id.schedule_item_logo_divider);

            if (logoDivider != null) {
                logoDivider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            }

            final ImageView rightLogo = (ImageView) convertView.findViewById(R.id.schedule_item_logo_right);
            final ImageView leftLogo = (ImageView) convertView.findViewById(R.id.schedule_item_logo_left);

            // Logos load only when both views exist and both URLs are non-empty. Each URL goes
            // into the opposite side's view. For a home game outside NRL, the left name is the
            // opponent, the swapped URLs put the own team left, and so the opponent URL lands in
            // the left view. In NRL the names swap and the URLs cross once, so each logo still
            // sits beside its name.
            if (rightLogo != null && leftLogo != null && !TextUtils.isEmpty(leftTeamLogoUrl) && !TextUtils.isEmpty(rightTeamLogoUrl)) {
                Picasso.get()
                        .load(leftTeamLogoUrl)
                        .into(rightLogo);
                Picasso.get()
                        .load(rightTeamLogoUrl)
                        .into(leftLogo);

            }

            convertView.setTag(row.game.id);
        } else {
            // Bye week
            if (convertView instanceof ViewGroup) {
                // A bye keeps whatever layout was recycled or inflated, clears every text and
                // image in it, and then reuses the divider to show the bye string.
                emptyViewGroup((ViewGroup) convertView);
            }

            final TextView divider = (TextView) convertView.findViewById(R.id.schedule_item_logo_divider);
            if (divider != null) {
                divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45f);
                divider.setText(R.string.bye);
            }
        }

		return convertView;
	}

	/**
	 * Walks the view tree depth-first, dropping image drawables and blanking text, and leaves
	 * other leaf views as they are. Because a Button is a TextView, its text is blanked too.
	 */
	private void emptyViewGroup(final ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                emptyViewGroup((ViewGroup) child);
            } else if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            } else if (child instanceof TextView) {
                ((TextView) child).setText("");
            }
        }
    }
	
	/**
	 * Draws an upcoming game with names, records, date, time, broadcasters, logos, and any
	 * headline or tickets buttons.
	 */
	private View getScheduledView(View convertView, ScheduleRow row){
		if(convertView==null){
			convertView = inflate.inflate(R.layout.schedule_item_view, null);
		}
		String leftName, rightName;
		String leftRecord, rightRecord;
		String leftLogoUrl, rightLogoUrl;
		
		// A home game puts the opponent on the left and the client team on the right; an away game
		// reverses both.
		if(row.game.home){
			leftName = row.game.opponent;
			leftRecord = row.game.opponentRecord;
			leftLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
			
			rightName = row.team.name;
			rightRecord = row.team.record;
			rightLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);

		} else { // away
			leftName = row.team.name;
			leftRecord = row.team.record;
			leftLogoUrl = LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT);
			
			rightName = row.game.opponent;
			rightRecord = row.game.opponentRecord;
			rightLogoUrl = LogoFactory.logoUrl(row.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);				
		}

		format.formatTextView(convertView, R.id.schedule_item_left_team, leftName);
		format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftRecord);
		format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
		format.formatTextView(convertView, R.id.schedule_item_left_tv, row.game.broadcasts, true);
		format.formatTextView(convertView, R.id.schedule_item_right_team, rightName);
		format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightRecord);
		// time_formatted already holds the TBA label for a TBA game, so no separate check is
		// needed here.
		format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.time_formatted);
		// Each side's logo is set from the cache when present. Otherwise the view is hidden but
		// keeps its space, and the logo is fetched in the background for the listener.
		if(ThumbnailCache.containsImageForUrl(leftLogoUrl)){
			format.formatImageView(convertView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogoUrl));
		}
		else {
			format.setViewVisibility(convertView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, leftLogoUrl, listener, row.game);
		}
		if(ThumbnailCache.containsImageForUrl(rightLogoUrl)){
			format.formatImageView(convertView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogoUrl));
		}
		else {
			format.setViewVisibility(convertView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(handler, rightLogoUrl, listener, row.game);
		}

		final FontButton tickets = (FontButton) convertView.findViewById(R.id.tickets_button);
        final ImageView ticketsImageButton = (ImageView) convertView.findViewById(R.id.tickets_img_button);

        // Both button views start hidden because a recycled row may still show buttons from
        // another game.
        if (ticketsImageButton != null) {
            ticketsImageButton.setVisibility(View.GONE);
        }
        if (tickets != null) {
            tickets.setVisibility(View.GONE);
        }

        // Buttons are applied in list order, so when two of the same kind exist, the last one
        // wins. IMAGE buttons fill the image view and handle their own tap. Any other type fills
        // the text button, whose tap goes to onClick and opens the game's tickets URL rather than
        // anything taken from the button.
        if (!row.game.itemButton.isEmpty()) {
            for (final BoxScoreData.HeadlineButton button : row.game.itemButton) {

                final String title = button.title;
                final String imageUrl = button.ImageURL;
                final YCUrl ycUrl = button.ycUrl;

                switch (button.type) {
                    case IMAGE:
                        ticketsImageButton.setVisibility(View.VISIBLE);

                        Picasso.get()
                                .load(imageUrl)
                                .fit()
                                .into(ticketsImageButton);
                        ticketsImageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A button without a URL does nothing when tapped.
                                if (ycUrl != null) {
                                    if (ycUrl.isYCLink()) {
                                        // A BelraVel link is resolved to an Intent without
                                        // launching it, then started here; any other URL opens in
                                        // the browser.
                                        context.startActivity(YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH));
                                    } else {
                                        final Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(ycUrl.toStringUrl()));
                                        context.startActivity(intentBrowser);
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        tickets.setText(title);
                        tickets.setTag(row.game);
                        tickets.setOnClickListener(this);
                        tickets.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No item buttons, so check the row.game model and set the tickets to visible if it's set
            if (ticketsImageButton != null) {
                ticketsImageButton.setVisibility(View.GONE);
            }
            // Without headline buttons, has_tickets_link alone decides whether the text button
            // shows, using the same label, tag and click handler as the NCAA layout.
            if (row.game.has_tickets_link) {
                tickets.setText(row.game.tickets_label);
                tickets.setOnClickListener(this);
                tickets.setTag(row.game);
                tickets.setVisibility(View.VISIBLE);
            } else {
                tickets.setVisibility(View.GONE);
            }
        }

		convertView.setTag(row.game.id);

		return convertView;
	}

	/**
	 * The enum ordinal is the view type, so values stay in the range zero to count minus one as
	 * Android adapters require, and recycled views are grouped by row type.
	 */
	@Override
	public int getItemViewType(ScheduleRow row){
		return row.type.ordinal();
	}

	/**
	 * Counts every ScheduleRow.Type constant, matching the ordinals used as view types.
	 */
	@Override
	public int getViewTypeCount(){
		return ScheduleRow.Type.values().length;
	}

	/**
	 * Handles taps on the text tickets buttons. Nothing happens unless the game has a tickets link
	 * with a non-empty URL.
	 */
	@Override
	public void onClick(View v) {
		if(v.getTag() instanceof ScheduleGame){
			ScheduleGame game = (ScheduleGame) v.getTag();
			if(game.has_tickets_link && !TextUtils.isEmpty(game.tickets_url)){
				final YCUrl ycUrl  = new YCUrl(game.tickets_url);
				// A BelraVel link is handed to the resolver; any other URL opens in the in-app web
				// view, titled with the upper-cased label.
				if (ycUrl.isYCLink()) {
					// The resolver is called here without a launch type, while the image button
					// handler passes DO_NOT_LAUNCH and starts the returned Intent itself.
					YCUrlResolver.get().resolveUrl(ycUrl, context);
				} else {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("Web activity extra url", game.tickets_url);
					// Locale.US keeps the upper-cased title the same whatever the device language.
					// The game id is passed as the minor analytics resource.
					intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
					intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
					intent.putExtra("Web activity extra analytics minor res", game.id);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Returning false makes the list check each row's enabled state, so headers and disabled games
	 * are not clickable.
	 */
	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}	
}
