/*
 * Turns app links into Android intents and, depending on the launch type, starts them. A single
 * shared instance is created once by init. It holds three name-keyed registries (features, actions
 * and integration resolvers), which the constructor fills with built-in resolvers and the add
 * methods can extend or replace later. resolveUrl records the launch for analytics and then picks
 * a path by the link's authority. Non-YC links become view intents, unsupported YC links go to the
 * home activity, "feature" and "action" links look up their first path segment, and an empty
 * authority goes to the default resolver. A registered resolver can hand off to an integration
 * resolver of the same name by returning an intent whose action is the deferral marker, and every
 * non-null result carries the original link and any league parameter as extras.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.resolvers.AuctionListResolver;
import com.belravel.loyalty.resolvers.RewardItemResolver;
import com.belravel.loyalty.resolvers.RewardListResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.audio.FightSongUrlResolver;
import com.belravel.nba.mobile.filterschedule.FilterScheduleResolver;
import com.belravel.nba.mobile.fish.FishResolver;
import com.belravel.nba.mobile.gameday.CardOptionsListResolver;
import com.belravel.nba.mobile.personalization.resolvers.PersonalizationsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AdvancedSettingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AlertResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AmexLoyaltyResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AppetizeSSOResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ArchiveScheduleResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthGateActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthGateFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthLockoutResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.AuthSignupResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CardHomeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CardsListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CardsTabsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ChangePasswordResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CheerleaderRosterResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.CoachesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DeeplinkRedirectResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DepthChartResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DeviceSettingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DocViewerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftPlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftTeamResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DrivesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EmojiResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventDetailResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.EventListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExitOnboardingActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExperienceSSOResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalAppResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalAppUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalUrlActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ExternalWebFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FavoritePlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FeedbackResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ForceUpdateSegmentationResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GTCardsTabsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameLeadersResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsBoxScoreResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsPlayByPlayResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GameStatsPlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.HomeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ImageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InjuryReportResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InstagramResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InternalBrowserResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.KeepsakeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LiveCamerasResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LiveMediaResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LoyaltyLandingPageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.LoyaltyUserHubResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaItemActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MenuOpenActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ModalCardsListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ModeChangeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MultiTypeMediaItemResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NewsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NextOnboardingPageActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NoOpActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NoOpFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NotificationResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PhoneCallActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PhotoUploadResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PlayerResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PodcastResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ProfileMessageCenterResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PushAddTagResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PushRemoveTagResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.QRCodeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RadioActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignDepthChartResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignPlayerPageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignRosterPageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignedInjuryReportResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignedRosterListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignedStandingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ReplayAnglesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ReplaysResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RingtonesResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RosterListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SSOGateActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SSOWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.STHBarcodeResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScoresResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHolderFileResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHolderWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SeasonTicketHubResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SettingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StandingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StatusNotificationResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StreamGateResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SubmenuResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SystemShareActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TMAccountLinkResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TaggedMediaListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamListResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamStatsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TextMessageResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ThirdPartyIdWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TicketsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TransactionsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UberVenueMapResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UpdateDeviceProfileResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UpdateUserProfileResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UserLogoutResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VenueCalendarResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VenueMapResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VideoOnDemandResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WallpapersResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WatchListenResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WebFeatureResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.WebLocatorResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorLoginResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorMenuActionResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorMenuFeatureResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorMenuResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorOrdersActionResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorOrdersFeatureResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorOrdersResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorProductActionResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorProductFeatureResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorProductResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorVersionResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorWalletActionResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorWalletFeatureResolver;
import com.belravel.nba.mobile.cynetor.resolvers.CyneTorWalletResolver;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implementing URLResolver is what makes intentForUrl and parameterFromUrl reachable through that
 * interface; all real work happens in the four-argument resolveUrl.
 */
public class YCUrlResolver implements URLResolver
{
    /**
     * Extra key under which the full link string is stored on every non-null intent resolveUrl
     * produces, in the feature branch and in the shared launch step alike.
     */
    public final static String EXTRA_YCURL = "Extra YCUrl back up for the intent";
    /**
     * Extra key for the label placed on home-activity intents, both for unsupported YC links and
     * by DefaultUrlResolver; its value comes from the home_link_label string resource.
     */
    public final static String EXTRA_LINK_LABEL = "Extra default button link label";
    /**
     * Monitor used only by init; get reads the instance without taking it.
     */
    private static Object InitLock = new Object();
    /**
     * The shared instance; it stays null until init runs, so get returns null before then.
     */
    private static YCUrlResolver resolver;
    /**
     * Maps a feature name, the first path segment of a "feature" link, to its resolver; one
     * resolver occupies one entry per name in its getFeatures array.
     */
    private HashMap<String, AbstractYcUrlResolver> featureMap;
    /**
     * Same mapping for "action" links; a name can be present here and in featureMap at once, each
     * map answering only for its own authority.
     */
    private HashMap<String, AbstractYcUrlResolver> actionMap;
    /**
     * Consulted for feature names missing from featureMap, and for feature or action names whose
     * registered resolver returned an intent with the deferral marker as its action.
     */
    private HashMap<String, IntegrationYCUrlResolver> integrationResolverMap;

    /**
     * Handles YC links whose authority is an empty string; the constructor installs a
     * DefaultUrlResolver, and setDefaultResolver can replace or clear it.
     */
    private DefaultUrlResolver defaultResolver;

    /**
     * Builds the instance on the first call only; later calls are ignored even with different
     * classes, so the first caller's home class stays in effect. The null check runs inside the
     * lock, so concurrent first calls still create one instance.
     */
    public static void init(Class homeActivityClass, Class boxScoreActivityClass)
    {
        synchronized (InitLock)
        {
            if (resolver == null)
            {
                resolver = new YCUrlResolver(homeActivityClass, boxScoreActivityClass);
            }
        }
    }

    /**
     * Returns null until init has run, so callers must have called init first.
     */
    public static YCUrlResolver get()
    {
        return resolver;
    }


    /**
     * Started for unsupported YC links and handed to DefaultUrlResolver for empty-authority links.
     */
    private Class homeActivityClass;
    private Class boxScoreActivityClass;

    /**
     * Features are registered before actions, and the default resolver is installed last. Within
     * each list a later resolver that reports a name already present replaces the earlier entry,
     * because the maps keep only the last put. The capacities 100 and 20 are sizing hints only,
     * and the maps grow past them.
     */
    private YCUrlResolver(Class homeActivityClass, Class boxScoreActivityClass)
    {
        featureMap = new HashMap<String, AbstractYcUrlResolver>(100);
        actionMap = new HashMap<String, AbstractYcUrlResolver>(20);
        integrationResolverMap = new HashMap<>(20);
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
        addStandardFeatures();
        addStandardActions();
        setDefaultResolver(new DefaultUrlResolver(homeActivityClass));

    }

    /**
     * Each call stores the resolver under every name its getFeatures reports. A name reported by
     * two resolvers ends up mapped to whichever comes later in this list, and re-adding the same
     * resolver just rewrites its own entries.
     */
    private void addStandardActions()
    {
        addActionResolver(new AlertResolver());
        addActionResolver(new AuthGateActionResolver());
        addActionResolver(new ExternalAppResolver());
        addActionResolver(new ExternalUrlActionResolver());
        addActionResolver(new UserLogoutResolver());
        addActionResolver(new MediaItemActionResolver());
        addActionResolver(new MenuOpenActionResolver());
        addActionResolver(new MultiTypeMediaItemResolver());
        addActionResolver(new NoOpActionResolver());
        addActionResolver(new PhoneCallActionResolver());
        addActionResolver(new RadioActionResolver());
        addActionResolver(new PushAddTagResolver());
        addActionResolver(new PushRemoveTagResolver());
        addActionResolver(new com.belravel.nba.mobile.util.urlresolver.resolvers.StreamGateResolver());
        addActionResolver(new SystemShareActionResolver());
        addActionResolver(new CyneTorLoginResolver());
        // This one writes featureMap, not actionMap, so its names are found under the feature
        // authority and not under the action authority unless an action resolver also reports
        // them.
        addFeatureResolver(new AuthSignupResolver());
        addActionResolver(new CyneTorProductActionResolver());
        addActionResolver(new CyneTorWalletActionResolver());
        addActionResolver(new CyneTorOrdersActionResolver());
        addActionResolver(new CyneTorMenuActionResolver());
        addActionResolver(new SystemShareActionResolver());
        addActionResolver(new CyneTorLoginResolver());
        addActionResolver(new CyneTorVersionResolver());
        addActionResolver(new ModeChangeResolver());
        addActionResolver(new ExitOnboardingActionResolver());
        addActionResolver(new NextOnboardingPageActionResolver());
        addActionResolver(new ModalCardsListResolver());
        addActionResolver(new DeeplinkRedirectResolver());
        addActionResolver(new SSOGateActionResolver());
        addActionResolver(new UpdateDeviceProfileResolver());
        addActionResolver(new UpdateUserProfileResolver());
        addActionResolver(new ForceUpdateSegmentationResolver());
    }

    /**
     * Resolvers from other packages (loyalty, audio, schedule filtering, personalization) share
     * one name space with the local ones, so a clash between them is settled by order, with the
     * later entry winning.
     */
    private void addStandardFeatures()
    {
        addFeatureResolver(new ExternalAppUrlResolver());
        addFeatureResolver(new AdvancedSettingsResolver());
        addFeatureResolver(new AmexLoyaltyResolver());
        addFeatureResolver(new AppetizeSSOResolver());
        addFeatureResolver(new AuthGateFeatureResolver());
        addFeatureResolver(new AuthLockoutResolver());
        addFeatureResolver(new AuthSignupResolver());
        addFeatureResolver(new CardHomeResolver());
        addFeatureResolver(new CardsListResolver());
        addFeatureResolver(new CardsTabsResolver());
        addFeatureResolver(new GTCardsTabsResolver());
        addFeatureResolver(new ChangePasswordResolver());
        addFeatureResolver(new CheerleaderRosterResolver());
        addFeatureResolver(new CoachesResolver());
        addFeatureResolver(new DepthChartResolver());
        addFeatureResolver(new RedesignDepthChartResolver());
        addFeatureResolver(new DeviceSettingsResolver());
        addFeatureResolver(new DocViewerResolver());
        addFeatureResolver(new DraftResolver());
        addFeatureResolver(new DraftPlayerResolver());
        addFeatureResolver(new DraftTeamResolver());
        addFeatureResolver(new DrivesResolver());
        addFeatureResolver(new EmojiResolver());
        addFeatureResolver(new EventListResolver());
        addFeatureResolver(new EventDetailResolver());
        addFeatureResolver(new ExperienceSSOResolver());
        addFeatureResolver(new ExternalWebFeatureResolver());
        addFeatureResolver(new FavoritePlayerResolver());
        addFeatureResolver(new FeedbackResolver());
        addFeatureResolver(new FishResolver());
        addFeatureResolver(new GameStatsBoxScoreResolver());
        addFeatureResolver(new GameStatsPlayByPlayResolver());
        addFeatureResolver(new GameStatsPlayerResolver());
        addFeatureResolver(new GameLeadersResolver());
        addFeatureResolver(new GalleryResolver());
        addFeatureResolver(new ImageResolver());
        addFeatureResolver(new HomeResolver());
        addFeatureResolver(new InjuryReportResolver());
        addFeatureResolver(new RedesignedInjuryReportResolver());
        addFeatureResolver(new InstagramResolver());
        addFeatureResolver(new KeepsakeResolver());
        addFeatureResolver(new LiveCamerasResolver());
        addFeatureResolver(new LiveMediaResolver());
        addFeatureResolver(new LoyaltyLandingPageResolver());
        addFeatureResolver(new LoyaltyUserHubResolver());
        addFeatureResolver(new MediaResolver());
        addFeatureResolver(new NewsResolver());
        addFeatureResolver(new NoOpFeatureResolver());
        addFeatureResolver(new NotificationResolver());
        addFeatureResolver(new PhotoUploadResolver());
        addFeatureResolver(new ProfileMessageCenterResolver());
        addFeatureResolver(new PlayerResolver());
        addFeatureResolver(new RedesignPlayerPageResolver());
        addFeatureResolver(new RedesignRosterPageResolver());
        addFeatureResolver(new PodcastResolver());
        addFeatureResolver(new QRCodeResolver());
        addFeatureResolver(new ReplaysResolver());
        addFeatureResolver(new ReplayAnglesResolver());
        addFeatureResolver(new RingtonesResolver());
        addFeatureResolver(new RosterListResolver());
        addFeatureResolver(new RedesignedRosterListResolver());
        addFeatureResolver(new ScheduleListResolver());
        addFeatureResolver(new ScheduleResolver());
        addFeatureResolver(new ScoresResolver());
        addFeatureResolver(new SeasonTicketHolderFileResolver());
        addFeatureResolver(new SeasonTicketHolderWebResolver());
        addFeatureResolver(new SeasonTicketHubResolver());
        addFeatureResolver(new STHBarcodeResolver());
        addFeatureResolver(new SettingsResolver());
        addFeatureResolver(new SSOWebResolver());
        addFeatureResolver(new StandingsResolver());
        addFeatureResolver(new StatusNotificationResolver());
        addFeatureResolver(new RedesignedStandingsResolver());
        addFeatureResolver(new SubmenuResolver());
        addFeatureResolver(new TaggedMediaListResolver());
        addFeatureResolver(new TeamResolver());
        addFeatureResolver(new TeamListResolver());
        addFeatureResolver(new TeamStatsResolver());
        addFeatureResolver(new ThirdPartyIdWebResolver());
        addFeatureResolver(new TicketsResolver());
        addFeatureResolver(new TMAccountLinkResolver());
        addFeatureResolver(new UberVenueMapResolver());
        addFeatureResolver(new VenueMapResolver());
        addFeatureResolver(new VenueCalendarResolver());
        addFeatureResolver(new VideoOnDemandResolver());
        addFeatureResolver(new WallpapersResolver());
        addFeatureResolver(new WebFeatureResolver());
        addFeatureResolver(new WebLocatorResolver());
        addFeatureResolver(new CardOptionsListResolver());
        addFeatureResolver(new PersonalizationsResolver());
        addFeatureResolver(new ArchiveScheduleResolver());
        addFeatureResolver(new InternalBrowserResolver());
        addFeatureResolver(new CyneTorProductFeatureResolver());
        addFeatureResolver(new CyneTorWalletFeatureResolver());
        addFeatureResolver(new TextMessageResolver());
        addFeatureResolver(new CyneTorOrdersFeatureResolver());
        addFeatureResolver(new CyneTorMenuFeatureResolver());
        addFeatureResolver(new WatchListenResolver());
        addFeatureResolver(new FightSongUrlResolver());
        addFeatureResolver(new CyneTorProductResolver());
        addFeatureResolver(new CyneTorWalletResolver());
        addFeatureResolver(new CyneTorOrdersResolver());
        addFeatureResolver(new CyneTorMenuResolver());
        addFeatureResolver(new CyneTorLoginResolver());
        addFeatureResolver(new RewardListResolver());
        addFeatureResolver(new RewardItemResolver());
        addFeatureResolver(new AuctionListResolver());
        addFeatureResolver(new AuthSignupResolver());
        addFeatureResolver(new CyneTorVersionResolver());
        addFeatureResolver(new FilterScheduleResolver());
        addFeatureResolver(new TransactionsResolver());
    }

    /**
     * Behaves like addFeatureResolver: every name the resolver reports replaces any existing
     * entry, so a built-in feature can be swapped out after init.
     */
    public void addOrOverrideFeatureResolver(AbstractYcUrlResolver resolver)
    {
        addResolverToMap(resolver, featureMap, false);
    }


    /**
     * Adds a resolver for the features it handles.
     *
     * @param definition
     */
    public void addFeatureResolver(AbstractYcUrlResolver definition)
    {
        // Called for every built-in feature at construction; external callers using it after init
        // get the same replace-on-conflict result.
        addResolverToMap(definition, featureMap, false);
    }

    /**
     * Replaces the action resolver for each name the given resolver reports, which lets a built-in
     * action be swapped after init.
     */
    public void addorOverrideActionResolver(AbstractYcUrlResolver definition)
    {
        addResolverToMap(definition, actionMap, true);
    }

    /**
     * Ends in the same map.put as addorOverrideActionResolver, so an existing name is replaced
     * here too.
     */
    public void addActionResolver(AbstractYcUrlResolver definition)
    {
        addResolverToMap(definition, actionMap, false);
    }

    private void addResolverToMap(AbstractYcUrlResolver definition, HashMap<String, AbstractYcUrlResolver> map, boolean override)
    {
        // getFeatures must not return null, because the for-each loop would throw a
        // NullPointerException. That is why DefaultUrlResolver, whose getFeatures returns null,
        // can only be installed through setDefaultResolver.
        String[] features = definition.getFeatures();
        for (String featureName : features)
        {
            // HashMap.put overwrites any previous value, so the last resolver registered for a
            // name wins; a name repeated within one array just rewrites the same entry.
            map.put(featureName, definition);
        }
    }

    /**
     * Integration entries follow the same last-write-wins rule. They are read only by resolveUrl's
     * feature and action branches and by isYCUrlSupported's feature check.
     */
    public void addOrOverrideIntegrationResolver(IntegrationYCUrlResolver definition)
    {
        for (String featureName : definition.getFeatures())
        {
            integrationResolverMap.put(featureName, definition);
        }
    }

    /**
     * Same effect as addOrOverrideIntegrationResolver: an existing entry for a name is
     * overwritten.
     */
    public void addIntegrationResolver(IntegrationYCUrlResolver definition)
    {
        for (String featureName : definition.getFeatures())
        {
            integrationResolverMap.put(featureName, definition);
        }
    }

    /**
     * Setting null makes resolveUrl produce no intent for empty-authority links, and stops
     * isYCUrlSupported from accepting them through its empty-category check.
     */
    public void setDefaultResolver(DefaultUrlResolver resolver)
    {
        this.defaultResolver = resolver;
    }


    /**
     * Adapter for URLResolver
     *
     * @param url     the url
     * @param context the context to use.
     */
    public Intent intentForUrl(String url, Context context, LaunchType launchType)
    {
        // Wraps the string and delegates, so analytics recording stays on and launchType decides
        // whether the intent is started.
        return resolveUrl(new YCUrl(url), context, launchType);
    }

    public String parameterFromUrl(String url, String paramName)
    {
        YCUrl ycUrl = new YCUrl(url);
        String value = ycUrl.getQueryParameter(paramName);
        // A missing parameter yields an empty string instead of null, so callers need no null
        // check.
        if (value == null)
            return "";
        return value;
    }


    /**
     * Looks only in featureMap by first path segment. It does not check the authority or consult
     * integration resolvers, and it returns null when the name is not registered.
     */
    public Fragment resolveUrlFragment(YCUrl url, Context context)
    {
        String feature = url.getFirstPathSegment();
        if (featureMap.containsKey(feature))
        {
            AbstractYcUrlResolver resolver = featureMap.get(feature);
            return resolver.resolveFragment(url,context);
        } else
        {
            return null;
        }
    }


    public Intent resolveUrl(YCUrl url, Context context)
    {
        // Defaults to PUSH_TOP, so the intent is started immediately with the low-level feature
        // flag when it comes from a feature resolver.
        return resolveUrl(url, context, LaunchType.PUSH_TOP);
    }

    public Intent resolveUrl(String url, Context context)
    {
        // String convenience with the same defaults as the YCUrl overload: PUSH_TOP and analytics
        // recorded.
        return resolveUrl(new YCUrl(url), context);
    }

    public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType)
    {
        return resolveUrl(url, context, launchType, false); // by default, we want to register the ycUrl launch for Analytics.
    }

    /**
     * Returns the built intent, or null when url is null, its string is empty, or no resolver
     * produced one. Each non-null result gets the EXTRA_YCURL and league extras. DO_NOT_LAUNCH
     * returns it unstarted, and every other launch type starts it.
     */
    public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType, boolean ignoreAnalytics)
    {
        Intent resultingIntent = null;
        // A null or empty link short-circuits here: nothing is logged, recorded or started, and
        // null is returned.
        if (url != null && !TextUtils.isEmpty(url.toStringUrl()))
        {
            DLog.v("YCUrl", "Resolving url in YCUrlResolver: " + url.toStringUrl());

            // Both analytics labels stay empty unless the context is a YinzActivity, which
            // supplies its own major and minor names.
            String contextClass= "";
            String refactoredActivity="";

            if (context instanceof YinzActivity) {
                YinzActivity activity = (YinzActivity) context;
                contextClass = activity.getAnalyticsMajorForResolver();
                refactoredActivity = activity.getAnalyticsMinorForResolver();
            }
            // A missing session is started so the launch below can be recorded; with a null
            // context no session is started, and the recording step is then skipped too.
            if(!AnalyticsManager.hasCurrentSession()) {
                if(context != null){
                    AnalyticsManager.startSession(context, true);
                }
            } // ensuring an AnalyticsManager session.

            // Recording is skipped when ignoreAnalytics is true or no session exists. For example,
            // a 400-character link is recorded as its first 250 characters, while a 90-character
            // link is recorded whole.
            if (!ignoreAnalytics && AnalyticsManager.hasCurrentSession()) {
                String urlDataLength = url.toStringUrl().substring(0, Math.min(url.toStringUrl().length(), 250));// the url is truncated to at most 250 characters for analytics

                AnalyticsManager.registerYcUrlLaunch(contextClass, refactoredActivity, urlDataLength, null);
            }

            // The authority is compared after lowercasing with Locale.US, so "Feature" and
            // "FEATURE" match "feature" the same way regardless of the device's locale.
            String authority = url.getAuthority();
            // For a non-YC link, a "url" query parameter takes priority: a link carrying url=X
            // opens X in a view intent, and one without it opens the link itself.
            if (!url.isYCLink())
            {
                DLog.v("YCUrl", "Not a YCurl");
                String dest = url.getQueryParameter("url");
                if (TextUtils.isEmpty(dest))
                {
                    dest = url.toStringUrl();
                }
                DLog.v("YCUrlResolver", "Found web url: " + dest);
                resultingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
            } else if (!isYCUrlSupported(url))
            {
                DLog.v("YCUrl", "unsupported ycurl.  Launching home activity");
                resultingIntent = new Intent(context, homeActivityClass);
                resultingIntent.putExtra(EXTRA_LINK_LABEL, context.getString(R.string.home_link_label));
            } else if ("feature".equals(authority.toLowerCase(Locale.US)))
            {
                String feature = url.getFirstPathSegment();
                if (featureMap.containsKey(feature))
                {
                    AbstractYcUrlResolver resolver = featureMap.get(feature);
                    resultingIntent = resolver.resolve(url, context);

                    // The integration resolver's result replaces the marker intent outright; if it
                    // returns null, nothing is started and the method returns null through the
                    // shared step.
                    if ((resultingIntent != null) && ("Defer resolving to external integrations".equals(resultingIntent.getAction())) && integrationResolverMap.containsKey(feature))
                    {
                        IntegrationYCUrlResolver resolver2 = integrationResolverMap.get(feature);
                        resultingIntent = resolver2.resolve(url, context);
                    }

                } else if (integrationResolverMap.containsKey(feature))
                {
                    IntegrationYCUrlResolver resolver2 = integrationResolverMap.get(feature);
                    resultingIntent = resolver2.resolve(url, context);
                }

                // Feature intents are launched and returned here, skipping the shared step below,
                // so each one is started once.
                if (resultingIntent != null)
                {
                    resultingIntent.putExtra(EXTRA_YCURL, url.toStringUrl());
                    addLeagueExtrasToIntent(url, resultingIntent);
                    // Only this branch routes SET_SECOND, SET_SECOND_DELAYED and REPLACE_TOP
                    // through NavigationManager; the shared step below just calls startActivity
                    // for them.
                    switch (launchType)
                    {
                        case SET_SECOND:
                            NavigationManager.setSecondIntent(context, resultingIntent);
                            break;
                        case SET_SECOND_DELAYED:
                            // Same as SET_SECOND but through the delayed NavigationManager call,
                            // with 300 passed as its delay argument.
                            NavigationManager.setSecondIntentDelayed(context, resultingIntent, 300);
                            break;
                        case REPLACE_TOP:
                            NavigationManager.replaceTopActivity(context, resultingIntent);
                            break;
                        case DO_NOT_LAUNCH:
                            break;
                        // Placing default ahead of PUSH_TOP sends any launch type not listed above
                        // down the push path as well.
                        default:
                        case PUSH_TOP:
                            // Only feature intents launched by push carry this flag; intents from
                            // the action, default, unsupported and non-YC paths never get it.
                            resultingIntent.putExtra("Yinz Menu Activity is low level feature",true);
                            context.startActivity(resultingIntent);
                    }
                    return resultingIntent;
                }
            } else if ("action".equals(authority.toLowerCase(Locale.US)))
            {
                // Actions look up actionMap only. A name missing from actionMap is not tried
                // against the integration resolvers, so integrations receive only deferrals from a
                // registered action resolver.
                String action = url.getFirstPathSegment();
                AbstractYcUrlResolver actionResolver = actionMap.get(action);

                if (actionResolver != null)
                {
                    resultingIntent = actionResolver.resolve(url, context);

                    if ((resultingIntent != null) && ("Defer resolving to external integrations".equals(resultingIntent.getAction())) && integrationResolverMap.containsKey(action))
                    {
                        IntegrationYCUrlResolver resolver2 = integrationResolverMap.get(action);
                        resultingIntent = resolver2.resolve(url, context);
                    }
                }
            } else if (TextUtils.isEmpty(authority))
            {
                // With no default resolver the intent stays null, so nothing is started and null
                // is returned.
                if(defaultResolver != null)
                    resultingIntent = defaultResolver.resolve(url, context);
            }

            // Shared launch step for the action, default, unsupported and non-YC branches. Every launch type
            // except DO_NOT_LAUNCH starts the intent here.
            if (resultingIntent != null) {
                addLeagueExtrasToIntent(url, resultingIntent);
                resultingIntent.putExtra(EXTRA_YCURL, url.toStringUrl());
                // The match runs on launchType alone, so SET_SECOND, SET_SECOND_DELAYED,
                // REPLACE_TOP and PUSH_TOP all reach startActivity here.
                switch (launchType)
                {
                    case DO_NOT_LAUNCH:
                        break;
                    default:
                        context.startActivity(resultingIntent);
                        break;
                }
            }
        }
        return resultingIntent;
    }

    private void addLeagueExtrasToIntent(YCUrl url, Intent intent)
    {
        // Copies a non-empty "league" query parameter onto the intent; for example, league=X
        // stores X under the override key. An absent or empty parameter leaves the intent
        // unchanged.
        String leagueParam = url.getQueryParameter("league");
        if (!TextUtils.isEmpty(leagueParam))
        {
            intent.putExtra("YinzMenuActiivty override league param", leagueParam);
        }
    }



    /**
     * Links that are not YC links always count as supported, because they fall back to a view
     * intent. For YC links, the name checked is getBelraVelId(), not the first path segment that
     * resolveUrl uses.
     */
    public boolean isYCUrlSupported(YCUrl url)
    {
        String targetPath = null;
        String category = null;
        if (!url.isYCLink())
        {
            return true;
        } else
        {
            category = url.getAuthority();
            targetPath = url.getBelraVelId();
        }
        // An empty category counts as supported only while a default resolver is set; otherwise it
        // falls through to the comparisons below and ends at false.
        if (TextUtils.isEmpty(category) && defaultResolver != null)
        {
            return true;
        } else if ("action".equals(category.toLowerCase(Locale.US)))
        {
            // Action names are checked against actionMap alone, matching resolveUrl's action
            // branch, which never falls back to integration resolvers.
            return actionMap.containsKey(targetPath);
        } else if ("feature".equals(category.toLowerCase(Locale.US)))
        {
            // Feature names pass if either map knows them, mirroring the two-step lookup in
            // resolveUrl's feature branch.
            return (featureMap.containsKey(targetPath) || integrationResolverMap.containsKey(targetPath));
        } else
        {
            // Any other authority is unsupported, which sends resolveUrl to the home activity.
            return false;
        }
    }

    /**
     * Returns the home class given to the first init call.
     */
    public Class getHomeActivityClass()
    {
        return homeActivityClass;
    }


    /**
     * Unchecked, because it extends RuntimeException; its fixed message states that init was never
     * called.
     */
    public static class ResolverNotInitializedException extends RuntimeException
    {
        public ResolverNotInitializedException()
        {
            super("YCurlResolver.init() was never called.  The app cannot function if it the resolver is not properly initialized.");
        }
    }

    /**
     * Fallback for YC links that have no authority. It always resolves to the home activity.
     */
    private static class DefaultUrlResolver extends AbstractYcUrlResolver
    {
        /**
         * The home activity class captured at construction; resolve starts this class for every
         * empty-authority link.
         */
        private Class homeActivityClass;

        public DefaultUrlResolver(Class homeActivityClass)
        {
            this.homeActivityClass = homeActivityClass;
        }


        @Override
        public String[] getFeatures()
        {
            return null;
        }

        @Override
        public Intent resolve(YCUrl url, Context context)
        {
            DLog.v("YCUrl", "Authority is empty, launching home");
            Intent resultingIntent = new Intent(context, homeActivityClass);
            resultingIntent.putExtra(EXTRA_LINK_LABEL, context.getString(R.string.home_link_label));
            return resultingIntent;
        }


    }
}
