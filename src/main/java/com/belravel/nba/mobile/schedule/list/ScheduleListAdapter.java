/*
 * Draws a mixed list of schedule rows: sections become headings, bye rows show a week, and game
 * rows show both teams, logos, time, scores or records, a tickets button and an optional sponsor
 * image. A map from game id to list position is rebuilt whenever the items change. A background
 * subscription delivers sponsors keyed by game id. addSponsorsToGames joins the two maps, stores
 * each sponsor on its row and redraws on the UI thread, and removeSubscriptions stops that
 * delivery.
 */
package com.belravel.nba.mobile.schedule.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener {

	/**
	 * Fallback team for rows whose game carries no team of its own; replaced through setTeam.
	 */
	private Team team;
	/**
	 * Game id to index in items, used to find a game's row when its sponsor arrives.
	 */
	private HashMap<String, Integer> gameIdMap;
	private String resourceMajor;
	private Handler handler;
	/**
	 * Starts empty and is replaced wholesale by each map the subscription delivers.
	 */
	private Map<String, AdsData.GameSponsor> idToSponsorMap;
    private Context context;
    private final Subscription subscription;

	public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> items, Handler handler, String resourceMajor) {
		super(context, items);

		// A team built from an empty node keeps team non-null, so game rows can be drawn before
		// setTeam is called.
		this.team = new Team(new Node());
        this.resourceMajor = resourceMajor;
        this.context = context;
		this.handler = handler;
        gameIdMap = new HashMap<>();
        idToSponsorMap = new HashMap<>();
        // The id map is filled before subscribing, since a delivered sponsor map is matched
        // against it.
        setGames(items);

        // The callback runs on a computation thread, so addSponsorsToGames updates rows there and
        // moves only the redraw to the UI thread.
        subscription = AdService.getGameSponsorMapObservable(resourceMajor, "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Map<String, AdsData.GameSponsor>>() {
                    @Override
                    public void call(Map<String, AdsData.GameSponsor> map) {
                        idToSponsorMap = map;
                        DLog.v("inLineAds", "ID: " + idToSponsorMap.values().toString());
                        addSponsorsToGames();
                    }
                });


	}

    @Override
    public void setItems(ArrayList<ScheduleRow> items) {
        // The id map is rebuilt before the super call so it points at positions in the new list.
        // Old entries are cleared, so ids absent from the new list keep no stale positions.
        setGames(items);
        super.setItems(items);

        // Reapplies the last sponsor map so sponsors already received reach rows in the new list.
        if(idToSponsorMap!= null){
                addSponsorsToGames();
        }

    }

	/**
	 * Records the position of each row that has a game, and a repeated id keeps the later
	 * position. For rows [section, game g1, game g2] the map becomes g1→1, g2→2.
	 */
	public void setGames(ArrayList<ScheduleRow> items) {
        gameIdMap.clear();
        ScheduleRow row;
        for (int i=0;i<items.size();i++) {

            row = items.get(i);
            if(	row.game != null ){
                gameIdMap.put(row.game.id,i);
            }
        }
    }

    /**
     * Sets the sponsor on each row whose id is in gameIdMap and ignores the rest. With g1→1, g2→2
     * and sponsors for g2 only, just items[2] gets one. The context is cast to Activity to reach
     * runOnUiThread.
     */
    private void addSponsorsToGames()
    {

        for(String s : idToSponsorMap.keySet()) {
            ScheduleRow row;
            if(gameIdMap.containsKey(s)){
                Integer pos = gameIdMap.get(s);
                row = items.get(pos);
                row.sponsor = idToSponsorMap.get(s);

                DLog.v("inLineAds", "GameID: "+  s + " Sponsor: Id:" + items.get(pos).sponsor.id + " Url: " +items.get(pos).sponsor.image_url);
            }

        }
        // refresh the ad image on game view.
        if(context != null){
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stops sponsor delivery; a second call does nothing because an unsubscribed subscription is
     * skipped.
     */
    public void removeSubscriptions(){
        if( subscription!= null && !subscription.isUnsubscribed()){

            subscription.unsubscribe();
        }
    }

    /**
     * Takes effect on the next redraw; nothing is refreshed here.
     */
    public void setTeam (Team team) {
		this.team = team;
	}

	/**
	 * Chooses the layout by row type; each branch reuses the passed view, which stays correct
	 * because getItemViewType keeps recycled views of different types apart.
	 */
	@Override
	protected View getView(View view, ScheduleRow row, int position) {
		

		switch (row.type) {
		case GAME:
			return getGameView(view, row);
		case SECTION:
			return getHeaderView(view, row);
		case BYE:
			return getByeView(view, row);
		}
		
		return null;
	}

	private View getByeView(View view, ScheduleRow row) {

		if (view == null) {
			view = inflate.inflate(R.layout.schedule_item_bye, null);
		}

		// week holds the feed's Label attribute, so the text reads Week followed by that label.
		format.formatTextView(view, R.id.schedule_item_week, "Week " +row.game.week);

		return view;

	}

private View getHeaderView(View view, ScheduleRow row){
		
		if(view == null){
			view = inflate.inflate(R.layout.header_in_page, null);
		}
		
		format.formatTextView(view, R.id.header_in_page_text, row.section.heading);
		
		return view;
		
	}

	private View getGameView(View view, ScheduleRow row) {

		if (view == null) {
			view = inflate.inflate(R.layout.schedule_item_view, null);
		}
        // A team on the game itself wins; otherwise the adapter's fallback team is used.
        boolean useTeamView = row.game.team != null;

		// Both sides start as the own team; the home branch below overwrites one side with the
		// opponent.
		String right_team_name = useTeamView ? row.game.team.name : team.name;
		String left_team_name = useTeamView ? row.game.team.name : team.name;
		
		String right_team_record = useTeamView ? row.game.team.record : team.record;
		String left_team_record = useTeamView ? row.game.team.record : team.record;
		
		// Without a per-game team both logos are built from tricodes; with one, both come from the
		// feed's logo URLs.
		String tag_for_right_team_image_url = useTeamView ? row.game.team.logo_url : LogoFactory.logoUrl(team.tricode, LogoFactory.BackgroundType.LIGHT);
		String tag_for_left_team_image_url = useTeamView ? row.game.opponent.logo_url : LogoFactory.logoUrl(row.game.opponent.tricode, LogoFactory.BackgroundType.LIGHT);

		if (Config.isAFLApp()){
			((TextView)view.findViewById(R.id.schedule_item_logo_divider)).setText("V");

		}

		// The right side always ends up as the home team: at home the own team stays right and the
		// opponent goes left, away the opponent goes right. That keeps home_score on the right and
		// away_score on the left correct either way.
		if ( row.game.home ) {
			if (!useTeamView) {
				right_team_name = team.name;
				right_team_record = team.record;
			}
			left_team_name = row.game.opponent.name;
			left_team_record = row.game.opponent.record;
		}
		else {
			if (!useTeamView) {
				left_team_name = team.name;
				left_team_record = team.record;
			}
			right_team_name = row.game.opponent.name;
			right_team_record = row.game.opponent.record;

			// away game: opponent logo goes right, own team logo goes left
			String temp = tag_for_right_team_image_url;
			tag_for_right_team_image_url = tag_for_left_team_image_url;
			tag_for_left_team_image_url = temp;
		}
		ImageView right_team_image =  (ImageView) view.findViewById(R.id.schedule_item_logo_right);
		ImageView left_team_image =  (ImageView) view.findViewById(R.id.schedule_item_logo_left);
		if(!TextUtils.isEmpty(tag_for_right_team_image_url)){
			Picasso.get().load(tag_for_right_team_image_url).into(right_team_image);
		}
		if(!TextUtils.isEmpty(tag_for_left_team_image_url)){
			Picasso.get().load(tag_for_left_team_image_url).into(left_team_image);
		}

		format.formatTextView(view, R.id.schedule_item_right_team, right_team_name);
		format.formatTextView(view, R.id.schedule_item_left_team, left_team_name);
        format.formatTextView(view, R.id.schedule_item_week, row.game.weekLabel);

		// Scheduled games show start time and records; any other state shows the GameState text
		// and scores instead.
		format.formatTextView(view, R.id.schedule_item_right_time, row.game.type == ScheduleGame.Type.SCHEDULED ? row.game.time_formatted : row.game.state);
		format.formatTextView(view, R.id.schedule_item_left_time, row.game.date_formatted);

		format.formatTextView(view, R.id.schedule_item_right_team_score, row.game.home_score);
		format.formatTextView(view, R.id.schedule_item_left_team_score, row.game.away_score);

		format.formatTextView(view, R.id.schedule_item_right_team_record, right_team_record);
		format.formatTextView(view, R.id.schedule_item_left_team_record, left_team_record);
		
		format.setViewVisibility(view, R.id.schedule_item_right_team_score, row.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
		format.setViewVisibility(view, R.id.schedule_item_left_team_score, row.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
		format.setViewVisibility(view, R.id.schedule_item_right_team_record, row.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);
		format.setViewVisibility(view, R.id.schedule_item_left_team_record, row.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);

		format.formatTextView(view, R.id.schedule_item_left_tv, row.game.tv);
		format.setViewVisibility(view, R.id.schedule_item_left_tv, TextUtils.isEmpty(row.game.tv) ? View.GONE : View.VISIBLE);
		
		format.formatTextView(view, R.id.game_week_name, row.game.weekLabel);

		// In the NFL configuration the date is written again through the formatTextView overload
		// taking true.
		if(Config.isNFLApp() && !TextUtils.isEmpty(row.game.date_formatted)) {

			format.formatTextView(view, R.id.schedule_item_left_time, row.game.date_formatted , true);

		}
		final AnalyticsReportingImageView sponsorView = (AnalyticsReportingImageView) view.findViewById(R.id.schedule_item_sponsor_image);
		// Hidden first so a recycled view does not keep the previous row's sponsor; shown only
		// after the new image loads.
		sponsorView.setVisibility(View.GONE);
		if(row.sponsor!=null){
			// Tags the image with the resource major and the sponsor id before loading it.
			sponsorView.isGameSponsorImage=true;
			sponsorView.major = this.resourceMajor;
			sponsorView.typeMinor = row.sponsor.id;
			Picasso.get().load(row.sponsor.image_url).into(sponsorView , new Callback() {
				@Override
				public void onSuccess() {
					sponsorView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Exception e) {
				}
			});

		}
		final View tickets_wrapper = view.findViewById(R.id.tickets_button_wrapper);
		final TextView tickets_button = (TextView) view.findViewById(R.id.tickets_button);

		// The first feed button takes priority over the Tickets link, and its click goes through
		// the URL resolver with that button's parsed ycUrl.
		if(row.game.buttons.size() > 0){

			tickets_button.setText(row.game.buttons.get(0).Title.toUpperCase());
			tickets_wrapper.setVisibility(View.VISIBLE);
			tickets_button.setVisibility(View.VISIBLE);
			tickets_button.setTag(row.game);

			tickets_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YCUrlResolver.get().resolveUrl(row.game.buttons.get(0).ycUrl, context);
				}
			});

		}
		else if (row.game.has_tickets_link){


			// Falls back to the Tickets child; on click the label and URL are read from the tagged
			// game, with the game id as the analytics minor value.
			tickets_button.setText(row.game.tickets_label);
			tickets_wrapper.setVisibility(row.game.has_tickets_link ? View.VISIBLE : View.GONE);
			tickets_button.setVisibility(row.game.has_tickets_link ? View.VISIBLE : View.GONE);
			tickets_button.setTag(row.game);

			tickets_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ScheduleGame sgt = (ScheduleGame) tickets_button.getTag();
                    Intent i = new Intent(context, WebActivity.class);
					i.putExtra("Web activity extra title", sgt.tickets_label.toUpperCase());
					i.putExtra("Web activity extra url", sgt.tickets_url );

					i.putExtra("Web activity extra analytics major res", "GAME_TKT");
					i.putExtra("Web activity extra analytics minor res", sgt.id);

					context.startActivity(i);
				}
			});

		} else {
			// Neither source is present, so both views are hidden to clear what a recycled view
			// showed.
			tickets_wrapper.setVisibility(View.GONE);
			tickets_button.setVisibility(View.GONE);

		}

		view.setTag(row.game.id);

		return view;

	}	

	/**
	 * Only game rows are clickable, and not when the app id begins with ARFL; headings and bye
	 * rows never are.
	 */
	@Override
    public boolean isEnabled(ScheduleRow row) {
        switch (row.type) {
            case GAME: return !Config.APP_ID.startsWith("ARFL"); //Use this for turning the Game Row enabled or disabled
            default: return false;
        }
    }

	/**
	 * The ordinal stays within 0 to getViewTypeCount minus one, which view recycling needs.
	 */
	@Override
	public int getItemViewType(ScheduleRow row) {
		return row.type.ordinal();
	}
	
	@Override
	public int getViewTypeCount() {
		return ScheduleRow.Type.values().length;
	}

	/**
	 * Expects the clicked view's tag to be a ScheduleRow and opens its game's tickets URL in a web
	 * screen, with the tickets analytics string resource as the major value.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(context, WebActivity.class);
		i.putExtra("Web activity extra title", "Buy Tickets");
        i.putExtra("Web activity extra url", ((ScheduleRow)v.getTag()).game.tickets_url );

		i.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
		i.putExtra("Web activity extra analytics minor res", ((ScheduleRow) v.getTag()).game.id);

		context.startActivity(i);
	}

}
