/*
 * Shows a ticket hub menu as a list whose rows come from an XML config fetched from
 * HUB_CONFIG_URL, each row typed by its STHType attribute. onStart builds the adapter and starts
 * HubDataFetcher. On a background thread, HubDataFetcher downloads the hub items, then home data
 * to pick a current or next game, then the schedule to build homeRow for that game. onPostExecute
 * filters the items by game availability, platform and form factor, fills planImageMap from
 * WELCOME_PLAN headers, and swaps in the new list. Taps resolve YC links or open game stats, and
 * welcome plan rows restyle themselves from a profile fetched through an Rx observable.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.veritix.VeritixManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Main menu of the ticket hub, backed by either Ticketmaster or Veritix.
 */
public class TicketHubHomeActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Intent extras for choosing whether to use Ticketmaster or Veritix with this activity (pick one, or set to nothing)
	 */
	public static final String EXTRA_SERVICE = "Ticket hub home activity extra service";
    /**
     * Read in onCreate; a non-empty value becomes the titlebar title, otherwise the title is set
     * to an empty string.
     */
    public static final String EXTRA_TITLE = "Ticket hub home activity title";
	/**
	 * The url that refers to the ticket hub menu for the given service
	 */
    public static String HUB_CONFIG_URL;

    /**
     * Row kinds, chosen for each item node from its STHType attribute.
     */
    private enum Type {
        WELCOME,
        WELCOME_PLAN,
		GAME_DETAIL,
		YC_URL;

		/**
		 * Matching is exact and case-sensitive, so a node with no STHType, or with a value such as
		 * "game_detail", falls through to YC_URL, the generic row with a title and icon.
		 */
		public static Type fromNode(Node node) {
			if(node.hasAttributeWithName("STHType")) {
				final String attr = node.getAttributeWithName("STHType");
				if (attr.equals("GAME_DETAIL")) {
					return GAME_DETAIL;
				} else if (attr.equals("WELCOME")) {
					return  WELCOME;
                } else if (attr.equals("WELCOME_PLAN")) {
                    return WELCOME_PLAN;
                }
			}
			return YC_URL;
		}
    }
	private ListView listView;
	/**
	 * Set on the background thread from the Games node's Current child, else its Next child;
	 * onItemClick hands it to the game stats screen.
	 */
	private String gameId;
	/**
	 * Null when no current or next game was found; onPostExecute drops GAME_DETAIL rows while it
	 * is null, so getGameView only sees a built row.
	 */
	private HomeRow homeRow;
	/**
	 * Starts empty in onStart and is later replaced as a whole, so the adapter and onItemClick
	 * always index the same list.
	 */
	private ArrayList<Node> ticketHubNodes;
	private BaseAdapter ticketHubAdapter;
	/**
	 * True only when EXTRA_SERVICE equals "VERITIX" ignoring case; it decides which manager
	 * supplies the user email.
	 */
	private boolean isVeritix;
    private String title;
	/**
	 * Created on the main thread in onStart and passed to ThumbnailCache with each image request.
	 */
	private Handler handler;
    /**
     * Maps a header's Type attribute to its PlanDetails; stays null until a WELCOME_PLAN node with
     * Header children has been processed.
     */
    private HashMap<String, PlanDetails> planImageMap;

	/********** Activity Life Cycle ****************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Title and service are read before super.onCreate runs, so they are already set for
        // anything the base class does during creation.
        final Intent myIntent = getIntent();
        title = myIntent.getStringExtra(EXTRA_TITLE);
		// A missing extra or any other value leaves isVeritix false, which selects Ticketmaster.
		if (myIntent.hasExtra(EXTRA_SERVICE) && myIntent.getStringExtra(EXTRA_SERVICE).toUpperCase().equals("VERITIX")) {
			isVeritix = true;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// The handler must exist before super.onStart and before any row asks ThumbnailCache for
		// an image.
		handler = new Handler();
		super.onStart();
		if (HUB_CONFIG_URL != null) {
			ticketHubNodes = new ArrayList<>();
			// A fresh list and adapter are built on every start, and a new fetch follows, so
			// returning to the screen reloads the hub.
			ticketHubAdapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return ticketHubNodes.size();
				}

				@Override
				public Object getItem(int position) {
					return ticketHubNodes.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final Node node = (Node)getItem(position);
					final Type type = Type.fromNode(node);
					View v;

					switch (type) {
						case GAME_DETAIL:
							// GAME_DETAIL rows survive filtering only when homeRow is non-null, so
							// the game row always has data to draw.
							v = getGameView(convertView, homeRow);
							break;
						case WELCOME_PLAN:
							v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_plan_row, null);
                            // setPlanImage fills the header asynchronously from a freshly fetched
                            // profile; the load below uses the stored profile and shows an image
                            // at once when planImageMap already has a match.
                            setPlanImage(v);
                            if (!TextUtils.isEmpty(getUserPlanImage())) {
                                Picasso.get().load(getUserPlanImage()).into( ((ImageView)v.findViewById(R.id.sth_hub_welcome_plan_header_image)));
                            }
							break;
                        case WELCOME:
						    // Shows the email of whichever ticket service is active; isEnabled
						    // keeps this row from being tapped.
						    v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_row, null);
						    ((TextView)v.findViewById(R.id.sth_hub_welcome_customer_name)).setText(getUserEmail());
							break;
						default:
							v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_row, null);
							TextView titleTextView = (TextView)v.findViewById(R.id.exclusive_category_title);
							ImageView iconImageView = (ImageView)v.findViewById(R.id.exclusive_category_icon);

							titleTextView.setText(node.getTextForChild("Title"));

							final String url = node.getTextForChild("IconURL");
							// A cached icon is applied at once; otherwise the ImageView travels as
							// the request data, so the listener formats that view, and the
							// instanceof check ignores any other data.
							if (ThumbnailCache.containsImageForUrl(url)) {
								format.formatImageView(iconImageView, ThumbnailCache.cachedImageForUrl(url));
							} else {
								ThumbnailCache.retreiveImage(handler, url, new ImageCache.ImageCacheListener() {
									@Override
									public void onImageRetreived(String url, Bitmap image, Object data) {
										if (data instanceof ImageView) {
											ImageView iv = (ImageView)data;
											format.formatImageView(iv, image);
										}
									}
								}, iconImageView);
							}
							break;
					}
					return v;
				}

				@Override
				public boolean areAllItemsEnabled() {
					// False because WELCOME rows are disabled while the other rows stay enabled.
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					// Only WELCOME rows are disabled; WELCOME_PLAN, GAME_DETAIL and generic rows
					// can be tapped.
					return !Type.fromNode(ticketHubNodes.get(position)).equals(Type.WELCOME);
				}

				@Override
				public boolean isEmpty() {
					return ticketHubNodes.size() == 0;
				}
			};

			listView.setAdapter(ticketHubAdapter);
			listView.setOnItemClickListener(this);

			// An AsyncTask runs only once, so each start creates a new one.
			HubDataFetcher d = new HubDataFetcher();
			d.execute();
		}
	}

	/****  Main view populate methods *******************/

	@Override
	protected void populateViews() {
		setContentView(R.layout.ticket_hub_home_activity);

		// The list view found here is the one onStart attaches the adapter to.
		listView = (ListView)findViewById(R.id.ticket_home_list_view);
	}

	protected boolean usesRefreshButton() {
		return false;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }
        // The edit button opens application settings and finishes this activity, so leaving
        // settings does not come back to this instance.
        final View v = titlebar.setRightIconButton(R.drawable.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(TicketHubHomeActivity.this, ApplicationSettingsActivity.class);
                startActivity(i);
                finish();
            }
        }, Config.RESOURCE_VERSION);
        // Gives the icon button a spoken label for accessibility services.
        final View dummy = v.findViewById(R.id.view_button_titlebar_icon);
        dummy.setContentDescription(getString(R.string.acc_titlebar_button_edit));
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_exclusive_content;
	}

	/********  OnItemClickListener methods **********/

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes ticketHubNodes, the same filtered list the adapter displays.
		Node node = ticketHubNodes.get(position);
		Type nodeType = Type.fromNode(node);
		YCUrl url = new YCUrl(node.getTextForChild("URL"));

		// YC links win: a GAME_DETAIL node whose URL is a YC link is resolved instead of opening
		// game stats, and a non-link URL on any other row type does nothing.
		if (url.isYCLink()) {
			YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.PUSH_TOP);
		} else if (nodeType.equals(Type.GAME_DETAIL)) {
			Intent i = new Intent(this, GameStatsTabActivity.class);
			// The id is whichever of Current or Next was found by the last fetch.
			i.putExtra("Game stats tab activity extra game id", gameId);
			startActivity(i);
		}
	}

	/**
	 * Fetches the hub items and then gets event data if applicable
	 */
	private class HubDataFetcher extends AsyncTask<Void, Void, ArrayList<Node>> {
		/**
		 * Stays null if the hub request fails or its root has no Items child.
		 */
		ArrayList<Node> nodes;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showSpinner();
		}

		@Override
		protected ArrayList<Node> doInBackground(Void... params) {
			// Three GETs run in sequence on this thread: hub config, home data, schedule list. A
			// failure in the later two does not discard hub items already parsed.
			final Connection hubConnection = ConnectionFactory.getConnection(HUB_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			if (hubConnection.successfulResponse()) {
				final Node hubNode = NodeFactory.nodeFromBytes(hubConnection.data);
				if (hubNode.hasChildWithName("Items")) {
					this.nodes = hubNode.getChildWithName("Items").getChildrenWithName("Item");
				}
			}
			String homePath = BaseConfig.getBaseUrl(getOverrideLeagueString()) + getResources().getString(R.string.LOADING_PATH_HOME);
			final Connection eventConnection = ConnectionFactory.getConnection(homePath, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			if (eventConnection.successfulResponse()) {
				final Node eventNode = NodeFactory.nodeFromBytes(eventConnection.data);
				if (eventNode.hasChildWithName("Games")) {
					final Node gamesNode = eventNode.getChildWithName("Games");
					// Current takes precedence over Next when both are present.
					if (gamesNode.hasChildWithName("Current")) {
						gameId = gamesNode.getTextForChild("Current");
					} else if (gamesNode.hasChildWithName("Next")) {
						gameId = gamesNode.getTextForChild("Next");
					} else {
						// With no game to show, homeRow is cleared and the schedule request is
						// skipped.
						homeRow = null;
						// An empty item list is returned as null, the same as a failed request, so
						// onPostExecute leaves the displayed list unchanged.
						return nodes != null && nodes.size() > 0 ? nodes : null;
					}


					final String gameDataUrl = BaseConfig.getBaseUrl(getOverrideLeagueString()) + getResources().getString(R.string.LOADING_PATH_GAME_HOME_LIST);
					final Connection gameDataConnection = ConnectionFactory.getConnection(gameDataUrl, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

					if (gameDataConnection.successfulResponse()) {
						final Node gameDataNode = NodeFactory.nodeFromBytes(gameDataConnection.data);
						final ScheduleData scheduleData = new ScheduleData(gameDataNode);

						// The labeled break leaves both loops at the first game whose id matches;
						// if none matches, homeRow keeps whatever value it already had.
						sections:
						for (GameSection section : scheduleData) {
							for (ScheduleGame game : section) {
								if (game != null && game.id != null && game.id.equals(gameId)) {
									homeRow = new HomeRow(game, scheduleData.client);
									break sections;
								}
							}
						}
					}
				}
			}
			return nodes != null && nodes.size() > 0 ? nodes : null;
		}

		@Override
		protected void onPostExecute(ArrayList<Node> result) {
			super.onPostExecute(result);

			// The spinner is hidden whether or not any items arrived.
			hideSpinner();

			if (result != null && ticketHubNodes != null && ticketHubAdapter != null) {
				// Removals go to this copy so the loop over result is not disturbed; removing a
				// node twice is harmless because ArrayList.remove only returns false.
				final ArrayList<Node> amendedTicketHubNodes = new ArrayList<>(result);

				for (Node n : result) {
					// With no homeRow, game rows are dropped; the checks below still run for the
					// same node.
					if (Type.fromNode(n).equals(Type.GAME_DETAIL) && homeRow == null) {
						amendedTicketHubNodes.remove(n);
					}
					// Platforms is compared upper-cased in the English locale, so "a" and "A" are
					// kept; FormFactors is case-sensitive and must be exactly "m" and is only
					// checked when Platforms is absent or passes. For example, Platforms "i" is
					// dropped, and Platforms "a" with FormFactors "t" is dropped.
					if(n.hasAttributeWithName("Platforms") && !n.getAttributeWithName("Platforms").toUpperCase(Locale.ENGLISH).equals("A")){
						amendedTicketHubNodes.remove(n);
						continue;
					}
					else if(n.hasAttributeWithName("FormFactors") && !n.getAttributeWithName("FormFactors").equals("m")){
						amendedTicketHubNodes.remove(n);
						continue;
					}
                    // Each qualifying WELCOME_PLAN node replaces the whole map, and a repeated
                    // Type attribute keeps the later header.
                    if (Type.fromNode(n).equals(Type.WELCOME_PLAN) && n.hasChildWithName("Header")) {
                        final ArrayList<Node> headers = n.getChildrenWithName("Header");
                        planImageMap = new HashMap<>(n.countChildrenWithName("Header"));
                        for (Node header : headers) {
                            planImageMap.put(header.getAttributeWithName("Type"), new PlanDetails(header));
                        }
                    }
				}
				// The list is swapped before notifying so the adapter's next getCount reads the
				// filtered items.
				ticketHubNodes = amendedTicketHubNodes;
				ticketHubAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a schedule row view for the game of the given home row
	 */
	private View getGameView(View convertView, HomeRow homeRow) {
		View v = inflate.inflate(R.layout.schedule_item_view, null);
		// The tag holds the game id of the row.
		v.setTag(homeRow.game.id);

		final String homeTeam = homeRow.team.name;
		final String awayTeam = homeRow.game.opponent;
		final String homeRecord = homeRow.team.record;
		final String awayRecord = homeRow.game.opponentRecord;
		final String homeLogo = LogoFactory.logoUrl(homeRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
		final String awayLogo = LogoFactory.logoUrl(homeRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

		// When the game is at home, the team takes the right side and the opponent the left; for
		// an away game the sides swap, and logos and records follow the same rule.
		final String leftTeam = homeRow.game.home ? awayTeam : homeTeam;
		final String rightTeam = homeRow.game.home ? homeTeam : awayTeam;
		final String leftRecord = homeRow.game.home ? awayRecord : homeRecord;
		final String rightRecord = homeRow.game.home ? homeRecord : awayRecord;
		final String leftLogo = homeRow.game.home ? awayLogo : homeLogo;
		final String rightLogo = homeRow.game.home ? homeLogo : awayLogo;

		if (ThumbnailCache.containsImageForUrl(rightLogo)) {
			format.formatImageView(v, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogo));
		} else {
			ThumbnailCache.retreiveImage(handler, rightLogo, new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String url, Bitmap image, Object data) {
					ImageView iv = (ImageView) data;
					format.formatImageView(iv, image);
				}
			}, v.findViewById(R.id.schedule_item_logo_right));
		}

		if (ThumbnailCache.containsImageForUrl(leftLogo)) {
			format.formatImageView(v, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogo));
		} else {
			ThumbnailCache.retreiveImage(handler, leftLogo, new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String url, Bitmap image, Object data) {
					ImageView iv = (ImageView) data;
					format.formatImageView(iv, image);
				}
			}, v.findViewById(R.id.schedule_item_logo_left));
		}

		format.formatTextView(v, R.id.schedule_item_right_team, rightTeam);
		format.formatTextView(v, R.id.schedule_item_left_team, leftTeam);
		format.formatTextView(v, R.id.schedule_item_left_time, homeRow.game.date_formatted);
		format.formatTextView(v, R.id.schedule_item_right_time, homeRow.game.time_formatted);
		format.formatTextView(v, R.id.schedule_item_right_team_score, homeRow.game.homeScore);
		format.formatTextView(v, R.id.schedule_item_left_team_score, homeRow.game.awayScore);
		format.formatTextView(v, R.id.schedule_item_right_team_record, rightRecord);
		format.formatTextView(v, R.id.schedule_item_left_team_record, leftRecord);

		// Scheduled games show team records in place of scores; every other game type shows scores
		// and hides records.
		format.setViewVisibility(v, R.id.schedule_item_right_team_score, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
		format.setViewVisibility(v, R.id.schedule_item_left_team_score, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
		format.setViewVisibility(v, R.id.schedule_item_right_team_record, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);
		format.setViewVisibility(v, R.id.schedule_item_left_team_record, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);

		return v;
	}

	private String getUserEmail() {
		if (isVeritix) {
			return VeritixManager.getUserEmail();
		} else {
			return TicketmasterManager.getUserEmail();
		}
	}

    /**
     * Emits a single ProfileData from a blocking request and never signals completion; the caller
     * chooses the threads it runs on.
     */
    private Observable<ProfileData> getProfileDataObservable() {
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                ProfileSegmentMethod method = new ProfileSegmentMethod("SIXTHMAN-NBA_PHX");
                subscriber.onNext((ProfileData)method.execute().getResource());
            }
        });
    }

    private void setPlanImage(View v) {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the row's views are changed; the subscription joins the activity's subscriptions
        // collection.
        subscriptions.add(getProfileDataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfileData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.v("Error loading plan info");
                    }

                    @Override
                    public void onNext(ProfileData profileData) {
                        // The short plan name is the key into planImageMap; the long name and user
                        // name are only displayed.
                        final String seasonId = profileData.getSthPlanName();
                        final String fullPlanName = profileData.getSthPlanNameLong();
                        final String name = profileData.getName();

                        DLog.v("Name = " + profileData.getName());
                        DLog.v("fullPlanName = " + profileData.getSthPlanNameLong());

                        PlanDetails pd = null;
                        // If the map is not built yet or the plan name is empty, pd stays null and
                        // the row is left as inflated.
                        if (!TextUtils.isEmpty(seasonId) && planImageMap != null) {
                            pd = planImageMap.get(seasonId);
                        }

                        if (pd != null) {

                            final ImageView iv = (ImageView)v.findViewById(R.id.sth_hub_welcome_plan_header_image);

                            if (iv != null && !TextUtils.isEmpty(pd.imageUrl))
                                Picasso.get().load(pd.imageUrl).into(iv);

                            final TextView userNameTV = (TextView)v.findViewById(R.id.sth_hub_welcome_plan_user_name);
                            final TextView planNameTV = (TextView)v.findViewById(R.id.sth_hub_welcome_plan_plan_name);

                            if(userNameTV != null ){
                                // The colors come from the header's PrimaryColor and
                                // SecondaryColor attributes as strings passed to Color.parseColor.
                                userNameTV.setTextColor(Color.parseColor(pd.nameColor));
                                userNameTV.setText(name);
                            }
                            if(planNameTV != null ){
                                planNameTV.setTextColor(Color.parseColor(pd.planColor));
                                planNameTV.setText(fullPlanName);
                            }
                        }
                    }
                }));
    }

    /**
     * Returns an empty string when there is no map or no header for the stored plan name, so
     * getView skips its Picasso load.
     */
    private String getUserPlanImage() {
        if (planImageMap != null) {
            final ProfileData profile = BelravelAccountManager.getStoredUserProfile();
            final PlanDetails pd = planImageMap.get(profile.getSthPlanName());
            if (pd != null) {
                return pd.imageUrl;
            }
        }

        return "";
    }

    /**
     * Holds one Header node's image URL and its two colors as raw attribute strings, read once in
     * the constructor.
     */
    private static class PlanDetails {
        public final String imageUrl;
        public final String nameColor;
        public final String planColor;

        private PlanDetails(Node headerNode) {
            imageUrl = headerNode.getAttributeWithName("AndroidImageURL");
            nameColor = headerNode.getAttributeWithName("PrimaryColor");
            planColor = headerNode.getAttributeWithName("SecondaryColor");
        }
    }

}
