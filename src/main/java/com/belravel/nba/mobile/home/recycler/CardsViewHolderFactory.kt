/*
 * Turns an integer RecyclerView view type into a new card view holder for the home card list. The
 * object keeps two sets of constants side by side: integer view types, which getCardViewHolder
 * switches on, and string preset codes with matching suffixes, which that method never reads. For
 * each handled type, getCardViewHolder inflates one card layout against the parent without
 * attaching it. It then passes that view, plus the nullable loader, popup, cache, data and action
 * providers that card needs, to the matching holder constructor. Four literal types skip inflation
 * and hand the parent itself to the holder, and any type without a branch ends in a
 * RuntimeException.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.recycler.adsviewholders.CardAdG1ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardAccountRepH12ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardCurrentSeatInfoG46ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyAchievementH21ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyActivityH26ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyH14ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyH23ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyH24ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyH25ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyH27ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyRewardTransactionH26RViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyVoucherActivityH26PViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardLoyaltyVoucherH22ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardPersonalizedjerseyH33ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardPicksActivityG57ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOFormH16ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH15ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH38ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSurveyG35ViewHolder
import com.belravel.nba.mobile.home.recycler.cheerleaderviewholders.CardCheerleaderG10ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23BViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAppVersionG54ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardArticleSizePickerG58ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAutoRefreshToggleG59ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardMessageCenterG56ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG53ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG55ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.CardEventH4ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH1ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH2ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH34ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH35ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH36ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH3ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH5ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH6ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.CardMediaB22ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA17ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA18ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA27ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB12ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB15ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB16ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB17ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB18ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB19ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB20ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB21ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB23ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB24ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB26ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB6ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB8ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB9ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC1ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC2ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC4ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC5ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaC8ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.StoryTellerCard
import com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo.MediaF50ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo.MediaF51ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.verticalVideo.MediaF52ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF71ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF2ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF35ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleD10ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListD20ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListF9ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD11ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD12ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD13ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD14ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD19ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD21ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD26ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD2ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD8BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleH10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailF19LViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailG11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF18CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF19CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF41CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF45CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachF42ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameFlowG21ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameShotsG20ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardInjuryReportF40ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardInjuryReportG51ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersF25ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF12ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF13ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF16ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF17ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF18ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF19ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF37ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF3ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF41ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF45ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStandingsF14ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStarting5G50ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE1ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE2ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE6ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsF22ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG28ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG30ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF4ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5BViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF5ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbCTAT3ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbT2ViewHolder

/**
 * Factory class to instantiate card viewholders
 */

object CardsViewHolderFactory {

    //Viewtypes for each preset
    const val TYPE_GRID = 2082
    /**
     * Integer view types start here. The named values fall in two bands, 2000 to 2097 and 3000 to
     * 3126, and checked one by one they are all distinct. That matters because getCardViewHolder
     * matches them as when labels, and a repeated value would send both cards to whichever branch
     * comes first. The list is not sorted by value: TYPE_GRID (2082) is declared before
     * TYPE_NEW_CAROUSEL (2033), so scan the whole list, not just the neighbours, before picking a
     * new number.
     */
    const val TYPE_NEW_CAROUSEL = 2033
    /**
     * The early media types count up from 2000 in declaration order: A1 is 2000, A2 is 2001, A4 is
     * 2002 and A10 is 2003. Types added to the family later, such as A27 at 3033 just below, take
     * values from the 3000 band, so a type's number says nothing about its position in its letter
     * series.
     */
    const val TYPE_MEDIA_A1 = 2000
    const val TYPE_MEDIA_A2 = 2001
    const val TYPE_MEDIA_A4 = 2002
    const val TYPE_MEDIA_A10 = 2003
    const val TYPE_MEDIA_A27 = 3033
    const val TYPE_MEDIA_A13 = 2004
    const val TYPE_MEDIA_A14 = 2005
    const val TYPE_MEDIA_A15 = 2006
    const val TYPE_MEDIA_A16 = 2007
    const val TYPE_MEDIA_A17 = 3035
    const val TYPE_MEDIA_A18 = 3036
    const val TYPE_MEDIA_A24 = 2008
    /**
     * A3 (3031) and A5 (3032) share the 3000 band with the ad type G1 (3030) and A27 (3033). Their
     * branches sit near the end of getCardViewHolder's when, not next to A1, because the branch
     * order there does not have to follow value order.
     */
    const val TYPE_MEDIA_A3 = 3031
    const val TYPE_MEDIA_A5 = 3032
    const val TYPE_MEDIA_A11 = 3052
    /**
     * The B and C media values interleave. B1 to B9 take 2009 to 2015, C1 to C7 take 2016 to 2021,
     * and then B10, B12 to B17 and B22 to B26 continue from 2022 to 2032. B11, B18 to B21 and C8
     * sit in the 3000 band. Reading a value of 2020 therefore gives C5, not a B card.
     */
    const val TYPE_MEDIA_B1 = 2009
    const val TYPE_MEDIA_B2 = 2010
    const val TYPE_MEDIA_B4 = 2011
    const val TYPE_MEDIA_B6 = 2012
    const val TYPE_MEDIA_B7 = 2013
    const val TYPE_MEDIA_B8 = 2014
    const val TYPE_MEDIA_B9 = 2015
    const val TYPE_MEDIA_B10 = 2022
    const val TYPE_MEDIA_B11 = 3034
    const val TYPE_MEDIA_B13 = 2024
    const val TYPE_MEDIA_B14 = 2025
    const val TYPE_MEDIA_B15 = 2026
    const val TYPE_MEDIA_B16 = 2027
    const val TYPE_MEDIA_B17 = 2028
    const val TYPE_MEDIA_B18 = 3044
    const val TYPE_MEDIA_B19 = 3037
    const val TYPE_MEDIA_B20 = 3038
    const val TYPE_MEDIA_B21 = 3039
    const val TYPE_MEDIA_B24 = 2031
    const val TYPE_MEDIA_B12 = 2023
    const val TYPE_MEDIA_B23 = 2030
    /**
     * B22 is 2029, between B17 (2028) and B23 (2030). Its branch is the one media B branch that
     * builds its holder with the loader instead of the data provider.
     */
    const val TYPE_MEDIA_B22 = 2029
    const val TYPE_MEDIA_B26 = 2032
    const val TYPE_MEDIA_C1 = 2016
    const val TYPE_MEDIA_C2 = 2017
    const val TYPE_MEDIA_C3 = 2018
    const val TYPE_MEDIA_C4 = 2019
    const val TYPE_MEDIA_C5 = 2020
    const val TYPE_MEDIA_C7 = 2021
    const val TYPE_MEDIA_C8 = 3043
    /**
     * Schedule types take 2034 to 2042 in declaration order: D1, D2, D21, D11, D12, D13, D14, H10
     * and D10. The later D19, D20, D8B and D26 take values from the 3000 band.
     */
    const val TYPE_SCHEDULE_D1 = 2034
    const val TYPE_SCHEDULE_D2 = 2035
    const val TYPE_SCHEDULE_D21 = 2036
    const val TYPE_SCHEDULE_D11 = 2037
    const val TYPE_SCHEDULE_D12 = 2038
    const val TYPE_SCHEDULE_D13 = 2039
    const val TYPE_SCHEDULE_D19 = 3049
    const val TYPE_SCHEDULE_D20 = 3051
    const val TYPE_SCHEDULE_D8B = 3050
    const val TYPE_SCHEDULE_D26 = 3042
    const val TYPE_SCHEDULE_D14 = 2040
    const val TYPE_SCHEDULE_H10 = 2041
    const val TYPE_SCHEDULE_D10 = 2042
    /**
     * Stats, leaders, roster and player types run from 2043 to 2059 in declaration order. Each
     * value below 2060 in this run maps to exactly one branch in getCardViewHolder.
     */
    const val TYPE_STATS_G28 = 2043
    const val TYPE_STATS_G32 = 2044
    const val TYPE_STATS_G32T = 2045
	const val TYPE_STATS_E2 = 2046
    const val TYPE_STATS_E1 = 2047
    const val TYPE_STATS_F22 = 2048
    const val TYPE_STATS_G30 = 2049
    /**
     * G50 (2050) and G51 (2051) carry their preset number in the view type value itself. The other
     * types in this run do not follow that pattern, so don't infer a value from a name.
     */
    const val TYPE_STARTING_5_G50 = 2050
    const val TYPE_INJURY_REPORT_CARD_G51 = 2051
    const val TYPE_STATS_E8 = 2052
    const val TYPE_LEADERS_F25 = 2053
    const val TYPE_LEADERS_E7 = 2054
    const val TYPE_LEADERS_E7T = 2055
    const val TYPE_STATS_E6 = 2056
    const val TYPE_ROSTER_F2 = 2057
    const val TYPE_PLAYER_F7 = 2058

    /**
     * F71 is 2059, one above F7 (2058). Its branch inflates card_player_f71, while F7's branch
     * inflates card_player_f7.
     */
    const val TYPE_PLAYER_F71 = 2059
    const val TYPE_STANDINGS_D12 = 2060
    const val TYPE_SCHEDULE_LIST_F9 = 2061
    const val TYPE_TEAM_STATS_F4 = 2062
    const val TYPE_TEAM_STATS_F11 = 2063
    const val TYPE_STATS_SHOT_TRACKER_F10 = 2064
    const val TYPE_STATS_SHOT_TRACKER_F10T = 2065
    const val TYPE_STATS_SHOT_TRACKER_F23T = 2066
    const val TYPE_STATS_SHOT_TRACKER_F23 = 2067
    /**
     * F6 (2068) and F6B (2069) are two view types that inflate the same card_top_categories_f6
     * layout. They differ only in the holder class that binds it.
     */
    const val TYPE_TOP_5_F6 = 2068
    const val TYPE_TOP_5_F6B = 2069
    const val TYPE_PLAYER_STATS_F8 = 2070
    const val TYPE_PLAYER_STATS_F12 = 2071
    const val TYPE_TEAM_STATS_F5 = 2072
    const val TYPE_TEAM_STATS_F5B = 2073
    /**
     * The event values are not in declaration order: H1 is 2075, H2 is 2076, H3 is 2074 and H7 is
     * 2077. A new event type should be checked against all four.
     */
    const val TYPE_EVENT_H1 = 2075
    const val TYPE_EVENT_H2 = 2076
    const val TYPE_EVENT_H3 = 2074
    const val TYPE_EVENT_H7 = 2077
    const val TYPE_PLAYER_STATS_F3 = 2078
    const val TYPE_PLAYER_STATS_F13 = 2079

    /**
     * G21 (2080) and G20 (2081) are followed by TYPE_GRID at 2082, which is declared at the top of
     * the object. That is why E23 below skips to 2083.
     */
    const val TYPE_GAME_FLOW_G21 = 2080
    const val TYPE_GAME_SHOTS_G20 = 2081
    const val TYPE_COUNTDOWN_E23 = 2083
    const val TYPE_PLAYER_STATS_F17 = 2084

    /**
     * D1B (2085) belongs to the schedule family but lives in the 2080s instead of beside D1
     * (2034). Its branch reuses D1's layout.
     */
    const val TYPE_SCHEDULE_D1B = 2085

    const val TYPE_ROSTER_F35 = 2086
    /**
     * The settings-style cards G53 to G59 take 2087 to 2096, with G58 (2093) and G59 (2094) out of
     * declaration order. No named type uses 2090, 2091 or 2092.
     */
    const val TYPE_PUSH_TOGGLE_G55 = 2087
    const val TYPE_MESSAGE_CENTER_G56 = 2088
    const val TYPE_PICKS_ACTIVITY_G57 = 2089
    const val TYPE_AUTO_REFRESH_G59 = 2094

    const val TYPE_ARTICLE_TEXT_SIZE_PICKER_G58 = 2093
    const val TYPE_PUSH_TOGGLE_G53 = 2095
    const val TYPE_APP_VERSION_G54 = 2096
    /**
     * H12 (2097) is the highest named value in the 2000 band. The next declared constant starts
     * the 3000 band.
     */
    const val TYPE_ACCOUNT_REP_H12 = 2097

    /**
     * The loyalty and SSO types open the 3000 band at 3000. H14 to H16 take 3000 to 3002, and H21
     * to H27 take 3005 to 3011. No named type uses 3003 or 3004, and F37 takes 3013 further down.
     */
    const val TYPE_LOYALTY_H14 = 3000
    const val TYPE_SSO_PROFILE_H15 = 3001
    const val TYPE_SSO_FORM_H16 = 3002
    const val TYPE_LOYALTY_ACHIEVEMENT_H21 = 3005
    const val TYPE_LOYALTY_H22 = 3006
    const val TYPE_LOYALTY_H23 = 3007
    const val TYPE_LOYALTY_H24 = 3008
    const val TYPE_LOYALTY_H25 = 3009
    const val TYPE_LOYALTY_ACTIVITY_H26 = 3010
    const val TYPE_LOYALTY_H27 = 3011
    /**
     * H26P (3100) and H26R (3101) are variants of H26, but their values sit well away from H26's
     * 3010. Each has its own layout and holder in getCardViewHolder.
     */
    const val TYPE_LOYALTY_VOUCHER_ACTIVITY_H26P = 3100
    const val TYPE_LOYALTY_REWARD_TRANSACTION_H26R = 3101


    /**
     * The ad type G1 is 3030, the lowest value among the media-adjacent 3000s types (A3 3031, A5
     * 3032, A27 3033, B11 3034).
     */
    const val TYPE_AD_G1 = 3030


    /**
     * T2 (3040) and T3 (3041) are thumbnail types. Their branches inflate layouts whose names do
     * not follow the card_<family>_<preset> pattern used by most branches: card_view_thumbnail_t2
     * and card_view_cta_t3.
     */
    const val TYPE_THUMB_T2 = 3040
    const val TYPE_THUMB_T3 = 3041
    /**
     * H4 is 3068, far from the other event types in both value and declaration position. It
     * follows F16 (3067) numerically but is declared before the player stats block.
     */
    const val TYPE_EVENT_H4 = 3068
    /**
     * The player, coach and cheerleader detail types occupy 3053 to 3067 in no steady order. For
     * example, F45 is 3053 but F45C is 3057, and F19 is 3054 while F19C is 3058 and F19L is 3064.
     * Several of these pairs share a layout in getCardViewHolder.
     */
    const val TYPE_PLAYER_STATS_F45 = 3053
    const val TYPE_PLAYER_STATS_F41 = 3056
    const val TYPE_PLAYER_STATS_F18 = 3055
    const val TYPE_PLAYER_STATS_F19 = 3054
    const val TYPE_COACH_DETAIL_F19C = 3058
    const val TYPE_COACH_DETAIL_F18C = 3059
    const val TYPE_CHEERLEADER_DETAIL_F19L = 3064
    const val TYPE_CHEERLEADER_DETAIL_G11 = 3063
    const val TYPE_CHEERLEADER_DETAIL_G10 = 3062
    const val TYPE_COACH_DETAIL_F41C = 3061
    const val TYPE_COACH_F42 = 3060
    const val TYPE_COACH_DETAIL_F45C = 3057
    const val TYPE_INJURY_REPORT_F40 = 3065
    const val TYPE_STANDINGS_F14 = 3066
    const val TYPE_PLAYER_STATS_F16 = 3067
    /**
     * The newer event types H5, H6, H35, H34 and H36 take 3111 to 3115 in declaration order. H34
     * therefore has a higher value than H35.
     */
    const val TYPE_EVENT_H5 = 3111
    const val TYPE_EVENT_H6 = 3112
    const val TYPE_EVENT_H35 = 3113
    const val TYPE_EVENT_H34 = 3114
    const val TYPE_EVENT_H36 = 3115
    /**
     * H38 (3118), H33 (3123) and G46 (3126) are the highest named values. The literals 3124, 3125
     * and 3130 used in getCardViewHolder sit between and above them without colliding.
     */
    const val TYPE_SSO_PROFILE_H38 = 3118
    const val TYPE_PERSONALIZED_H33 = 3123
    /**
     * G35 (3087) and E23B (3080) are declared here, while E23 is 2083. The two countdown variants
     * therefore differ by a whole band even though their branches share a layout.
     */
    const val TYPE_SURVEY_G35 = 3087
    const val TYPE_COUNTDOWN_E23B = 3080
    /**
     * F37 is 3013, inside the loyalty run of values. Its branch reuses the F11 team stats layout,
     * though it builds a player stats holder.
     */
    const val TYPE_PLAYER_STATS_F37 = 3013

    /**
     * G46 is the last integer view type. Everything after it is a string preset code.
     */
    const val TYPE_CURRENT_SEATS_G46 = 3126
    /**
     * String preset codes begin here. Most integer types above have a code with the same suffix:
     * TYPE_COUNTDOWN_E23 pairs with "E23", and TYPE_MEDIA_A1 pairs with "A1". getCardViewHolder
     * never reads these strings, so adding or renaming a code does not change which holder is
     * built. What must exist for a new card is an integer type and a matching branch.
     */
    const val COUTNDOWN_CARD_PRESET_E23 = "E23"
    const val COUTNDOWN_CARD_PRESET_E23B = "E23B"
    const val GAME_FLOW_CARD_PRESET_G21 = "G21"
    const val GAME_SHOTS_CARD_PRESET_G20 = "G20"
    /**
     * The schedule codes are the bare preset names, e.g. "D1" and "D1B", with no numeric part that
     * relates to the 2034 or 2085 view type values.
     */
    const val SCHEDULE_CARD_PRESET_D1 = "D1"
    const val SCHEDULE_CARD_PRESET_D10 = "D10"
    const val SCHEDULE_CARD_PRESET_D1B = "D1B"
    const val SCHEDULE_CARD_PRESET_D11 = "D11"
    const val SCHEDULE_CARD_PRESET_D12 = "D12"
    const val SCHEDULE_CARD_PRESET_D13 = "D13"
    const val SCHEDULE_CARD_PRESET_D14 = "D14"
    const val SCHEDULE_CARD_PRESET_D19 = "D19"
    const val SCHEDULE_CARD_PRESET_D20 = "D20"
    const val SCHEDULE_CARD_PRESET_D8B = "D8B"
    const val SCHEDULE_CARD_PRESET_D2 = "D2"
    const val SCHEDULE_CARD_PRESET_D21 = "D21"
    const val SCHEDULE_CARD_PRESET_D26 = "D26"
    /**
     * Media codes use the letter-and-number form A, B or C followed by digits, e.g. "A5". The
     * letter matches the TYPE_MEDIA_ family letter.
     */
    const val MEDIA_CARD_PRESET_A5 = "A5"
    const val MEDIA_CARD_PRESET_A3 = "A3"
    const val MEDIA_CARD_PRESET_A1 = "A1"
    const val MEDIA_CARD_PRESET_A2 = "A2"
    const val MEDIA_CARD_PRESET_A4 = "A4"
    const val MEDIA_CARD_PRESET_A10 = "A10"
    const val MEDIA_CARD_PRESET_A11 = "A11"
    const val MEDIA_CARD_PRESET_A27 = "A27"
    const val MEDIA_CARD_PRESET_A13 = "A13"
    const val MEDIA_CARD_PRESET_A14 = "A14"
    const val MEDIA_CARD_PRESET_A15 = "A15"
    const val MEDIA_CARD_PRESET_A16 = "A16"
    const val MEDIA_CARD_PRESET_A17 = "A17"
    const val MEDIA_CARD_PRESET_A18 = "A18"
    const val MEDIA_CARD_PRESET_A24 = "A24"
    const val MEDIA_CARD_PRESET_B1 = "B1"
    const val MEDIA_CARD_PRESET_B2 = "B2"
    const val MEDIA_CARD_PRESET_B4 = "B4"
    const val MEDIA_CARD_PRESET_B6 = "B6"
    const val MEDIA_CARD_PRESET_B7 = "B7"
    const val MEDIA_CARD_PRESET_B8 = "B8"
    const val MEDIA_CARD_PRESET_B9 = "B9"
    const val MEDIA_CARD_PRESET_B10 = "B10"
    const val MEDIA_CARD_PRESET_B11 = "B11"
    const val MEDIA_CARD_PRESET_B13 = "B13"
    const val MEDIA_CARD_PRESET_B14 = "B14"
    const val MEDIA_CARD_PRESET_B15 = "B15"
    const val MEDIA_CARD_PRESET_B16 = "B16"
    const val MEDIA_CARD_PRESET_B17 = "B17"
    const val MEDIA_CARD_PRESET_B18 = "B18"
    const val MEDIA_CARD_PRESET_B19 = "B19"
    const val MEDIA_CARD_PRESET_B20 = "B20"
    const val MEDIA_CARD_PRESET_B21 = "B21"
    const val MEDIA_CARD_PRESET_B24 = "B24"
    const val MEDIA_CARD_PRESET_B12 = "B12"
    const val MEDIA_CARD_PRESET_B23 = "B23"
    const val MEDIA_CARD_PRESET_B22 = "B22"
    const val MEDIA_CARD_PRESET_B26 = "B26"
    const val MEDIA_CARD_PRESET_C1 = "C1"
    const val MEDIA_CARD_PRESET_C2 = "C2"
    const val MEDIA_CARD_PRESET_C3 = "C3"
    const val MEDIA_CARD_PRESET_C4 = "C4"
    const val MEDIA_CARD_PRESET_C5 = "C5"
    const val MEDIA_CARD_PRESET_C7 = "C7"
    const val MEDIA_CARD_PRESET_C8 = "C8"
    /**
     * Stats codes mix G and E families, with one F member, F22. "G32T" pairs with TYPE_STATS_G32T,
     * whose branch shares card_stats_g32 with G32.
     */
    const val STATS_CARD_PRESET_G28 = "G28"
    const val STATS_CARD_PRESET_G32 = "G32"
    const val STATS_CARD_PRESET_G32T = "G32T"
	const val STATS_CARD_PRESET_E2 = "E2"
    const val STATS_CARD_PRESET_E1 = "E1"
    const val STATS_CARD_PRESET_E6 = "E6"
    const val STATS_CARD_PRESET_E8 = "E8"
    const val STATS_CARD_PRESET_F22 = "F22"
    const val STATS_CARD_PRESET_G30 = "G30"
    /**
     * The three cheerleader codes "G10", "G11" and "F19L" pair with TYPE_CHEERLEADER_DETAIL_G10,
     * _G11 and _F19L. Of these, F19L reuses the player stats F19 layout in getCardViewHolder.
     */
    const val CHEERLEADER_CARD_PRESET_G10 = "G10"
    const val CHEERLEADER_CARD_PRESET_G11 = "G11"
    const val CHEERLEADER_CARD_PRESET_F19L = "F19L"
    /**
     * The coach codes end in C where a player stats code with the same number exists ("F18C"
     * beside "F18", "F45C" beside "F45"). "F42" has no player counterpart and no C suffix.
     */
    const val COACH_DETAIL_CARD_PRESET_F18C = "F18C"
    const val COACH_DETAIL_CARD_PRESET_F19C = "F19C"
    const val COACH_DETAIL_CARD_PRESET_F41C = "F41C"
    const val COACH_CARD_PRESET_F42 = "F42"
    const val COACH_DETAIL_CARD_PRESET_F45C = "F45C"
    /**
     * The code keeps the family name in the constant but not in the string:
     * STARTING_5_CARD_PRESET_G50 is just "G50".
     */
    const val STARTING_5_CARD_PRESET_G50 = "G50"
    const val LEADERS_CARD_PRESET_E7 = "E7"
    const val LEADERS_CARD_PRESET_E7T = "E7T"
    const val LEADERS_CARD_PRESET_F25 = "F25"
	const val TEAM_STATS_CARD_PRESET_F5B = "F5B"
    const val TEAM_STATS_CARD_PRESET_F5 = "F5"
    /**
     * Player stats codes are scattered through this block rather than grouped: F8, F45, F18, F19
     * and F41 here, F37 and F16 further down, and F12, F13, F17 and F3 later still.
     */
    const val PLAYER_STATS_CARD_PRESET_F8 = "F8"
    const val PLAYER_STATS_CARD_PRESET_F45 = "F45"
    const val PLAYER_STATS_CARD_PRESET_F18 = "F18"
    const val PLAYER_STATS_CARD_PRESET_F19 = "F19"
    const val PLAYER_STATS_CARD_PRESET_F41 = "F41"
    /**
     * The roster and player codes "F2", "F35", "F7" and "F71" pair with types whose branches
     * inflate card_roster_f2 (for both F2 and F35), card_player_f7 and card_player_f71.
     */
    const val ROSTER_CARD_PRESET_F2 = "F2"
    const val ROSTER_CARD_PRESET_F35 = "F35"
    const val PLAYER_CARD_PRESET_F7 = "F7"
    const val PLAYER_CARD_PRESET_F71 = "F71"
    const val PLAYER_STATS_CARD_PRESET_F37 = "F37"
    const val STANDINGS_CARD_PRESET_D12 = "D12"
    const val SURVEY_CARD_PRESET_G35 = "G35"
    const val SCHEDULE_LIST_CARD_PRESET_F9 = "F9"
    const val STANDINGS_CARD_PRESET_F14 = "F14"
    const val PLAYER_STATS_CARD_PRESET_F16 = "F16"
    const val TEAM_STATS_CARD_PRESET_F11 = "F11"
    const val TEAM_STATS_CARD_PRESET_F4 = "F4"
    /**
     * Shot tracker codes come in plain and T-suffixed pairs, "F10" with "F10T" and "F23" with
     * "F23T". In getCardViewHolder each pair shares one layout.
     */
    const val STATS_SHOT_TRACKER_PRESET_F10 = "F10"
    const val STATS_SHOT_TRACKER_PRESET_F10T = "F10T"
    const val STATS_SHOT_TRACKER_PRESET_F23 = "F23"
    const val STATS_SHOT_TRACKER_PRESET_F23T = "F23T"
    /**
     * TOP_5_PRESET_F6 and F6B pair with TYPE_TOP_5_F6 and TYPE_TOP_5_F6B, whose holders also
     * receive the popup.
     */
    const val TOP_5_PRESET_F6 = "F6"
    const val TOP_5_PRESET_F6B = "F6B"
    const val PLAYER_STATS_CARD_PRESET_F12 = "F12"
    const val PLAYER_STATS_CARD_PRESET_F13 = "F13"
    const val PLAYER_STATS_CARD_PRESET_F17 = "F17"
    const val PLAYER_STATS_CARD_PRESET_F3 = "F3"
    /**
     * Event codes "H1", "H2", "H7" and "H3" pair with view types 2075, 2076, 2077 and 2074, in
     * that order.
     */
    const val EVENT_CARD_PRESET_H1 = "H1"
    const val EVENT_CARD_PRESET_H2 = "H2"
    const val EVENT_CARD_PRESET_H7 = "H7"
    const val EVENT_CARD_PRESET_H3 = "H3"
    /**
     * Settings-style card codes run from G53 to G59. Together with G55, G56 and G57 at the end of
     * the object, every G53 to G59 code appears exactly once.
     */
    const val AUTO_REFRESH_CARD_PRESET_G59 = "G59"
    const val PUSH_TOGGLE_CARD_PRESET_G53 = "G53"
    const val ARTICLE_TEXT_SIZE_PICKER_PRESET_G58 = "G58"
    const val APP_VERSION_CARD_PRESET_G54 = "G54"
    /**
     * Account, loyalty and SSO codes H12 to H27 pair with branches whose holders mostly take the
     * loader. H15, H16 and H22 also take the cache provider and popup.
     */
    const val ACCOUNT_REP_CARD_PRESET_H12 = "H12"
    const val LOYALTY_CARD_PRESET_H14 = "H14"
    const val SSO_PROFILE_CARD_PRESET_H15 = "H15"
    const val SSO_FORM_CARD_PRESET_H16 = "H16"
    const val LOYALTY_ACHIEVEMENT_CARD_PRESET_H21 = "H21"
    const val LOYALTY_VOUCHER_CARD_PRESET_H22 = "H22"
    const val LOYALTY_CARD_PRESET_H23 = "H23"
    const val LOYALTY_CARD_PRESET_H24 = "H24"
    const val LOYALTY_CARD_PRESET_H25 = "H25"
    const val LOYALTY_ACTIVITY_CARD_PRESET_H26 = "H26"
    const val LOYALTY_CARD_PRESET_H27 = "H27"
    /**
     * The suffixed codes "H26P" and "H26R" are separate cards from "H26", each with its own view
     * type, layout and holder.
     */
    const val LOYALTY_VOUCHER_ACTIVITY_CARD_PRESET_H26P = "H26P"
    const val LOYALTY_REWARD_TRANSACTION_CARD_PRESET_H26R = "H26R"
    /**
     * "G1" pairs with TYPE_AD_G1 (3030), whose holder receives only the inflated view.
     */
    const val AD_CARD_PRESET_G1 = "G1"
    const val EVENT_CARD_PRESET_H4 = "H4"
    const val EVENT_CARD_PRESET_H5 = "H5"
    const val EVENT_CARD_PRESET_H6 = "H6"
    const val EVENT_CARD_PRESET_H35 = "H35"
    const val EVENT_CARD_PRESET_H34 = "H34"
    const val EVENT_CARD_PRESET_H36 = "H36"
    /**
     * "G46" pairs with TYPE_CURRENT_SEATS_G46 (3126), the highest named view type.
     */
    const val CURRENT_SEATS_PRESET_G46 = "G46"
    const val SSO_PROFILE_CARD_PRESET_H38 = "H38"
    /**
     * This code's constant name has no preset suffix, unlike its neighbours. Its string "H33"
     * pairs with TYPE_PERSONALIZED_H33.
     */
    const val PERSONALIZED_JERSEY_CARD_PRESET = "H33"

    /**
     * A schedule-named constant with an H-family code. "H10" pairs with TYPE_SCHEDULE_H10 (2041)
     * and the card_schedule_h10 layout.
     */
    const val SCHEDULE_CARD_PRESET_H10 = "H10"
    /**
     * "T2" and "T3" pair with TYPE_THUMB_T2 and TYPE_THUMB_T3. T3's holder class name carries CTA,
     * but its constant does not.
     */
    const val THUMB_CARD_PRESET_T2 = "T2"
    const val THUMB_CARD_PRESET_T3 = "T3"
    /**
     * Injury report codes "F40" and "G51" pair with types whose holders differ in inputs. G51 gets
     * only its view, while F40 gets the cache and action providers.
     */
    const val INJURY_REPORT_CARD_PRESET_F40 = "F40"
    const val INJURY_REPORT_CARD_PRESET_G51 = "G51"
    /**
     * These three codes close the list and pair with the settings-style types 2087, 2088 and 2089.
     */
    const val PUSH_TOGGLE_CARD_PRESET_G55 = "G55"
    const val MESSAGE_CENTER_CARD_PRESET_G56 = "G56"
    const val PICKS_ACTIVITY_CARD_PRESET_G57 = "G57"

    /**
     * Builds one holder for the given viewType and returns it, creating a fresh view each call,
     * since nothing is cached in this object. Every provider argument is nullable and is forwarded
     * unchanged. Each branch picks only the providers its holder constructor accepts, so a null
     * provider reaches the holder as null, and what happens then is decided by that holder. The
     * returned value is always a BaseViewHolder subtype, or the call throws.
     */
    fun getCardViewHolder(
        parent: ViewGroup,
        viewType: Int,
        resourceMajor: String?,
        loader: RecyclerViewDataLoader?,
        popup: RedesignCardsListPopup?,
        cacheProvider: ViewHolderCacheProvider?,
        dataProvider: MiscDataProvider?,
        actionProvider: CardsActionProvider?
    ): BaseViewHolder {
        // The when is used as an expression, so each branch's last expression is the returned
        // holder, and branch order has no effect because all labels are distinct. Example:
        // viewType 2054 equals TYPE_LEADERS_E7, so card_leaders_e7 is inflated and
        // CardLeadersE7ViewHolder(view, loader) is returned. A value with no branch, such as 2090,
        // falls to the final else and throws a RuntimeException that names the value.
        return when (viewType) {
            // The settings-style G53 to G59 branches split by input. G53 and G55 pass the data
            // provider, while G54, G56, G57, G58 and G59 build their holders from the view alone.
            TYPE_AUTO_REFRESH_G59 -> {
                // The parent is passed so the layout's root gets layout params generated by that
                // ViewGroup, and attachToRoot is false because RecyclerView adds the item view
                // itself. Attaching here would give the view a parent before RecyclerView tries to
                // add it, which Android rejects with an IllegalStateException. Every inflating
                // branch below uses the same pattern.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_auto_refresh_toggle_g59, parent, false)
                CardAutoRefreshToggleG59ViewHolder(view)
            }
            TYPE_PUSH_TOGGLE_G55 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_push_toggle_g55, parent, false)
                CardPushToggleG55ViewHolder(view, dataProvider)
            }
            TYPE_MESSAGE_CENTER_G56 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_message_center_g56, parent, false)
                CardMessageCenterG56ViewHolder(view)
            }
            TYPE_PICKS_ACTIVITY_G57 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_picks_activity_g57, parent, false)
                CardPicksActivityG57ViewHolder(view)
            }
            TYPE_ARTICLE_TEXT_SIZE_PICKER_G58 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_article_text_size_picker_g58, parent, false)
                CardArticleSizePickerG58ViewHolder(view)
            }
            TYPE_PUSH_TOGGLE_G53 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_push_toggle_g53, parent, false)
                CardPushToggleG53ViewHolder(view, dataProvider)
            }
            TYPE_APP_VERSION_G54 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_app_version_g54, parent, false)
                CardAppVersionG54ViewHolder(view)
            }
            // From H12 through H27, each holder that takes one provider takes the loader. The
            // exceptions are H21, which takes the data provider, and H15, H16 and H22, which take
            // several.
            TYPE_ACCOUNT_REP_H12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_account_rep_h12, parent, false)
                CardAccountRepH12ViewHolder(view, loader)
            }
            TYPE_LOYALTY_H14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_h14, parent, false)
                CardLoyaltyH14ViewHolder(view, loader)
            }
            TYPE_SSO_PROFILE_H15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_sso_profile_h15, parent, false)
                // H15 and H16 both take four providers, but in different orders. H15 passes
                // loader, data, cache, popup; H16 passes loader, cache, data, popup. Keep each
                // call as written, because positional arguments are matched by each constructor's
                // own parameter order.
                CardSSOProfileH15ViewHolder(view, loader, dataProvider, cacheProvider, popup)
            }
            TYPE_SSO_FORM_H16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_sso_form_h16, parent, false)
                CardSSOFormH16ViewHolder(view, loader, cacheProvider, dataProvider, popup)
            }
            TYPE_LOYALTY_ACHIEVEMENT_H21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_achievement_h21, parent, false)
                CardLoyaltyAchievementH21ViewHolder(view, dataProvider)
            }
            TYPE_LOYALTY_H22 -> {
                // The constant says H22, but the layout is card_loyalty_voucher_h22 and the holder
                // is the voucher class. This holder takes the cache provider and popup and, unlike
                // the other loyalty cards, no loader.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_voucher_h22, parent, false)
                CardLoyaltyVoucherH22ViewHolder(view, cacheProvider, popup)
            }
            TYPE_LOYALTY_H23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_h23, parent, false)
                CardLoyaltyH23ViewHolder(view, loader)
            }
            TYPE_LOYALTY_H24 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_h24, parent, false)
                CardLoyaltyH24ViewHolder(view, loader)
            }
            TYPE_LOYALTY_H25 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_h25, parent, false)
                CardLoyaltyH25ViewHolder(view, loader)
            }
            TYPE_LOYALTY_ACTIVITY_H26 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_activity_h26, parent, false)
                CardLoyaltyActivityH26ViewHolder(view, loader)
            }

            TYPE_LOYALTY_H27 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_h27, parent, false)
                CardLoyaltyH27ViewHolder(view, loader)
            }
            // H26P and H26R each inflate their own layout instead of H26's, and their holders take
            // only the loader, as H26's does.
            TYPE_LOYALTY_VOUCHER_ACTIVITY_H26P -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_voucher_activity_h26p, parent, false)
                CardLoyaltyVoucherActivityH26PViewHolder(view, loader)
            }
            TYPE_LOYALTY_REWARD_TRANSACTION_H26R -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_loyalty_reward_transaction_h26r, parent, false)
                CardLoyaltyRewardTransactionH26RViewHolder(view, loader)
            }
            // From here the media A, B and C branches mostly pass only the data provider. The
            // exceptions are A13 (view only), B22 (loader) and, later, A11 (loader, cache and
            // data).
            TYPE_MEDIA_A1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a1, parent, false)
                MediaA1ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a2, parent, false)
                MediaA2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a4, parent, false)
                MediaA4ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a10, parent, false)
                MediaA10ViewHolder(view, dataProvider)
            }
            // A13 is the only media A card whose holder gets nothing but its view, so it cannot
            // reach the data provider the other media cards receive.
            TYPE_MEDIA_A13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a13, parent, false)
                MediaA13ViewHolder(view)
            }
            TYPE_MEDIA_A14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a14, parent, false)
                MediaA14ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a15, parent, false)
                MediaA15ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a16, parent, false)
                MediaA16ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A24 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a24, parent, false)
                MediaA24ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b1, parent, false)
                MediaB1ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b2, parent, false)
                MediaB2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b4, parent, false)
                MediaB4ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b6, parent, false)
                MediaB6ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b7, parent, false)
                MediaB7ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b8, parent, false)
                MediaB8ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B9 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b9, parent, false)
                MediaB9ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c1, parent, false)
                MediaC1ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c2, parent, false)
                MediaC2ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c3, parent, false)
                MediaC3ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c4, parent, false)
                MediaC4ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c5, parent, false)
                MediaC5ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_C7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c7, parent, false)
                MediaC7ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b10, parent, false)
                MediaB10ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b12, parent, false)
                MediaB12ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b13, parent, false)
                MediaB13ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b14, parent, false)
                MediaB14ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b15, parent, false)
                MediaB15ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b16, parent, false)
                MediaB16ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b17, parent, false)
                MediaB17ViewHolder(view, dataProvider)
            }
            // B22 breaks the media pattern twice: its holder class carries a Card prefix, and it
            // is given the loader instead of the data provider.
            TYPE_MEDIA_B22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b22, parent, false)
                CardMediaB22ViewHolder(view, loader)
            }
            TYPE_MEDIA_B23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b23, parent, false)
                MediaB23ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B24 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b24, parent, false)
                MediaB24ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B26 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b26, parent, false)
                MediaB26ViewHolder(view, dataProvider)
            }
            // The carousel inflates card_media_carousel, whose name has no preset code. Its holder
            // takes the loader, cache provider and data provider, in that order.
            TYPE_NEW_CAROUSEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_carousel, parent, false)
                NewCarouselViewHolder(view , loader, cacheProvider, dataProvider)
            }
            // Schedule D1, D2, D21, D12, D14 and H10 build their holders from the view alone. D11,
            // D13 and D10 also pass the loader.
            TYPE_SCHEDULE_D1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false)
                ScheduleD1ViewHolder(view)
            }
            TYPE_SCHEDULE_D2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d2, parent, false)
                ScheduleD2ViewHolder(view)
            }
            TYPE_SCHEDULE_D21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d21, parent, false)
                ScheduleD21ViewHolder(view)
            }
            TYPE_SCHEDULE_D11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d11, parent, false)
                ScheduleD11ViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d12, parent, false)
                ScheduleD12ViewHolder(view)
            }
            TYPE_SCHEDULE_D13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d13, parent, false)
                ScheduleD13ViewHolder(view, loader)
            }
            TYPE_SCHEDULE_D14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d14, parent, false)
                ScheduleD14ViewHolder(view)
            }
            TYPE_SCHEDULE_H10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_h10, parent, false)
                ScheduleH10ViewHolder(view)
            }
            // D10 is the only schedule card in this run whose holder class has a Card prefix. Like
            // D11 and D13 it receives the loader.
            TYPE_SCHEDULE_D10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d10, parent, false)
                CardScheduleD10ViewHolder(view, loader)
            }

            // E2 and E1 are declared in order E2 then E1, matching their values 2046 and 2047.
            // Both holders take only the loader.
            TYPE_STATS_E2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e2, parent, false)
                CardStatsE2ViewHolder(view, loader)
            }

            TYPE_STATS_E1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e1, parent, false)
                CardStatsE1ViewHolder(view, loader)
            }
            // The starting five card is one of the stats holders that receives the cache provider
            // in addition to the loader.
            TYPE_STARTING_5_G50 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_starting_5_g50, parent, false)
                CardStarting5G50ViewHolder(view, loader, cacheProvider)
            }
            // The G51 injury report card needs no provider, unlike the F40 injury report card
            // further down, which takes cache and action providers.
            TYPE_INJURY_REPORT_CARD_G51 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_injury_report_g51, parent, false)
                CardInjuryReportG51ViewHolder(view)
            }
            TYPE_LEADERS_F25 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_f25, parent, false)
                CardLeadersF25ViewHolder(view, loader)
            }
            TYPE_LEADERS_E7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false)
                CardLeadersE7ViewHolder(view, loader)
            }
            // E7T inflates E7's layout, card_leaders_e7. The two cards differ only in holder
            // class, so a change to that layout affects both.
            TYPE_LEADERS_E7T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_leaders_e7, parent, false)
                CardLeadersE7TViewHolder(view, loader)
            }
            TYPE_STATS_E6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e6, parent, false)
                CardStatsE6ViewHolder(view, loader)
            }
            // F2 and F35 (below) both inflate card_roster_f2 and build holders from the view
            // alone, so editing that layout changes both roster cards.
            TYPE_ROSTER_F2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
                CardRosterF2ViewHolder(view)
            }
            TYPE_PLAYER_F7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f7, parent, false)
                CardPlayerF7ViewHolder(view)
            }
            TYPE_PLAYER_F71 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f71, parent, false)
                CardPlayerF71ViewHolder(view)
            }
            TYPE_ROSTER_F35 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_roster_f2, parent, false)
                CardRosterF35ViewHolder(view)
            }
            // F6 and F6B inflate the same card_top_categories_f6 layout. Both holders take the
            // loader and popup, making them the stats cards that receive the popup.
            TYPE_TOP_5_F6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false)
                TopCategoriesCardF6ViewHolder(view, loader, popup)
            }
            TYPE_TOP_5_F6B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_top_categories_f6, parent, false)
                TopCategoriesCardF6BViewHolder(view, loader, popup)
            }
            // F8 inflates card_player_f8, not a player_stats layout, and its holder receives the
            // loader and data provider.
            TYPE_PLAYER_STATS_F8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_f8, parent, false)
                CardPlayerStatsF8ViewHolder(view, loader, dataProvider)
            }
            TYPE_PLAYER_STATS_F12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f12, parent, false)
                CardPlayerStatsF12ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5, parent, false)
                CardTeamStatsF5ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F5B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f5b, parent, false)
                CardTeamStatsF5BViewHolder(view, loader)
            }
            TYPE_SCHEDULE_LIST_F9 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_list_f9, parent, false)
                CardScheduleListF9ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f4, parent, false)
                CardTeamStatsF4ViewHolder(view, loader)
            }
            TYPE_TEAM_STATS_F11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f11, parent, false)
                CardTeamStatsF11ViewHolder(view, loader)
            }
            // F10 and F10T share card_shot_tracker_f10, and F23T and F23 below share
            // card_shot_tracker_f23. Each of the four holders takes only the loader.
            TYPE_STATS_SHOT_TRACKER_F10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false)
                CardShotTrackerF10ViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F10T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f10, parent, false)
                CardShotTrackerF10TViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F23T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false)
                CardShotTrackerF23TViewHolder(view, loader)
            }
            TYPE_STATS_SHOT_TRACKER_F23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_shot_tracker_f23, parent, false)
                CardShotTrackerF23ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f3, parent, false)
                CardPlayerStatsF3ViewHolder(view, loader)
            }
            // F13 is one of the player stats holders that also gets the cache provider. F19, F19C
            // and F19L below are the others.
            TYPE_PLAYER_STATS_F13 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f13, parent, false)
                CardPlayerStatsF13ViewHolder(view, loader, cacheProvider)
            }
            // The H1, H2, H3 and H7 event holders, like H5, H6, H34, H35 and H36 further down, are
            // built from the view alone.
            TYPE_EVENT_H3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h3, parent, false)
                EventH3ViewHolder(view)
            }
            TYPE_EVENT_H1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h1, parent, false)
                EventH1ViewHolder(view)
            }
            TYPE_EVENT_H2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h2, parent, false)
                EventH2ViewHolder(view)
            }
            TYPE_EVENT_H7 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h7, parent, false)
                EventH7ViewHolder(view)
            }
            // G21 passes the loader and data provider, while the G20 branch right after it passes
            // only the loader.
            TYPE_GAME_FLOW_G21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_game_flow_g21, parent, false)
                CardGameFlowG21ViewHolder(view, loader, dataProvider)
            }
            TYPE_GAME_SHOTS_G20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_game_shots_g20, parent, false)
                CardGameShotsG20ViewHolder(view, loader)
            }
            // TYPE_GRID inflates card_new_grid, whose name has no preset code, and passes the
            // loader and data provider.
            TYPE_GRID -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_new_grid, parent, false)
                CardGridViewHolder(view, loader, dataProvider)
            }
            // E23 and E23B (further down) both inflate card_countdown_e23, and neither holder
            // takes a provider.
            TYPE_COUNTDOWN_E23 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_countdown_e23, parent, false)
                CardCountdownE23ViewHolder(view)
            }

            TYPE_PLAYER_STATS_F17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f17, parent, false)
                CardPlayerStatsF17ViewHolder(view, loader)
            }
            // D1B reuses D1's card_schedule_d1 layout, but unlike D1 its holder also receives the
            // loader.
            TYPE_SCHEDULE_D1B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d1, parent, false)
                ScheduleD1BViewHolder(view, loader)
            }

            TYPE_STATS_G30 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g30, parent, false)
                CardStatsG30ViewHolder(view, loader)
            }
            // G32 and G32T share card_stats_g32 and differ only in holder class. Both take the
            // loader.
            TYPE_STATS_G32 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false)
                CardStatsG32ViewHolder(view, loader)
            }
            TYPE_STATS_G32T -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g32, parent, false)
                CardStatsG32TViewHolder(view, loader)
            }
            TYPE_STATS_E8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_e8, parent, false)
                CardStatsE8ViewHolder(view, loader)
            }
            TYPE_STATS_G28 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_g28, parent, false)
                CardStatsG28ViewHolder(view, loader)
            }
            // F22 is the stats holder in this run that gets the cache provider alongside the
            // loader.
            TYPE_STATS_F22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_stats_f22, parent, false)
                CardStatsF22ViewHolder(view, loader, cacheProvider)
            }

            // The ad card's holder is built from the view alone.
            TYPE_AD_G1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_ad_g1, parent, false)
                CardAdG1ViewHolder(view)
            }

            TYPE_MEDIA_A27 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a27, parent, false)
                MediaA27ViewHolder(view, dataProvider)
            }

            TYPE_MEDIA_A3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a3, parent, false)
                MediaA3ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a5, parent, false)
                MediaA5ViewHolder(view, dataProvider)
            }

            TYPE_MEDIA_B18 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b18, parent, false)
                MediaB18ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b20, parent, false)
                MediaB20ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b19, parent, false)
                MediaB19ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_B21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_b21, parent, false)
                MediaB21ViewHolder(view, dataProvider)
            }
            // B11 is the one media card whose layout name adds a word: card_media_stack_b11
            // instead of card_media_b11.
            TYPE_MEDIA_B11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_stack_b11, parent, false)
                MediaB11ViewHolder(view, dataProvider)
            }

            TYPE_MEDIA_C8 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_c8, parent, false)
                MediaC8ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A17 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a17, parent, false)
                MediaA17ViewHolder(view, dataProvider)
            }
            TYPE_MEDIA_A18 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a18, parent, false)
                MediaA18ViewHolder(view, dataProvider)
            }
            // vertical video cards build their own views from the parent
            3124 -> MediaF51ViewHolder(parent, dataProvider)
            // 3125 is a bare literal with no named constant, so searching for TYPE_ names will not
            // find it. Like 3124 it skips the inflate step and passes the parent and data
            // provider.
            3125 -> MediaF52ViewHolder(parent, dataProvider)
            //video stories
            3130 -> StoryTellerCard(parentView = parent)
            TYPE_THUMB_T2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_thumbnail_t2, parent, false)
                ThumbT2ViewHolder(view)
            }
            // T3's layout is card_view_cta_t3 and its holder is ThumbCTAT3ViewHolder, even though
            // the constant is just TYPE_THUMB_T3.
            TYPE_THUMB_T3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_cta_t3, parent, false)
                ThumbCTAT3ViewHolder(view)
            }
            // H4's holder carries a Card prefix, unlike the other event holders, and is built from
            // the view alone.
            TYPE_EVENT_H4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h4, parent, false)
                CardEventH4ViewHolder(view)
            }
            // F45 and F45C (below) share card_player_stats_f45. Both holders take the loader, so a
            // layout change reaches the player and coach variants.
            TYPE_PLAYER_STATS_F45 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f45, parent, false)
                CardPlayerStatsF45ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F18 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f18, parent, false)
                CardPlayerStatsF18ViewHolder(view, loader)
            }
            // F19's layout is also inflated by F19C and F19L below, and all three holders receive
            // the loader and cache provider.
            TYPE_PLAYER_STATS_F19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                CardPlayerStatsF19ViewHolder(view, loader, cacheProvider)
            }
            TYPE_PLAYER_STATS_F41 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f41, parent, false)
                CardPlayerStatsF41ViewHolder(view, loader)
            }

            TYPE_COACH_DETAIL_F45C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f45, parent, false)
                CardCoachDetailF45CViewHolder(view, loader)
            }
            TYPE_COACH_DETAIL_F19C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                CardCoachDetailF19CViewHolder(view, loader, cacheProvider)
            }
            TYPE_COACH_DETAIL_F18C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f18c, parent, false)
                CardCoachDetailF18CViewHolder(view, loader)
            }
            // F42 inflates card_coach_detail_f42 even though its constant and holder drop the word
            // detail.
            TYPE_COACH_F42 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f42, parent, false)
                CardCoachF42ViewHolder(view, loader)
            }

            TYPE_COACH_DETAIL_F41C -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_coach_detail_f41c, parent, false)
                CardCoachDetailF41CViewHolder(view, loader)
            }

            // The constant says cheerleader detail, but the holder is CardCheerleaderG10ViewHolder
            // from the cheerleader package. It receives only the loader.
            TYPE_CHEERLEADER_DETAIL_G10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_cheerleader_g10, parent, false)
                CardCheerleaderG10ViewHolder(view, loader)
            }

            TYPE_CHEERLEADER_DETAIL_G11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_cheerleader_g11, parent, false)
                CardCheerleaderDetailG11ViewHolder(view, loader)
            }

            TYPE_CHEERLEADER_DETAIL_F19L -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f19, parent, false)
                CardCheerleaderDetailF19LViewHolder(view, loader, cacheProvider)
            }

            // F40 is the one branch that passes both the cache and action providers, and it passes
            // no loader.
            TYPE_INJURY_REPORT_F40 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_injury_report_f40, parent, false)
                CardInjuryReportF40ViewHolder(view , cacheProvider, actionProvider)
            }
            TYPE_STANDINGS_F14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_standings_f14, parent, false)
                CardStandingsF14ViewHolder(view, loader)
            }
            TYPE_PLAYER_STATS_F16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_player_stats_f16, parent, false)
                CardPlayerStatsF16ViewHolder(view, loader)
            }
            TYPE_EVENT_H5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h5, parent, false)
                EventH5ViewHolder(view)
            }
            TYPE_EVENT_H6 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h6, parent, false)
                EventH6ViewHolder(view)
            }
            TYPE_EVENT_H35 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h35, parent, false)
                EventH35ViewHolder(view)
            }
            TYPE_EVENT_H34 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h34, parent, false)
                EventH34ViewHolder(view)
            }
            TYPE_EVENT_H36 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_event_h36, parent, false)
                EventH36ViewHolder(view)
            }

            // H38 is the only SSO card that gets just the action provider, unlike H15 and H16,
            // which take four providers.
            TYPE_SSO_PROFILE_H38 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_sso_profile_h38, parent, false)
                CardSSOProfileH38ViewHolder(view, actionProvider)
            }

            // H33 and G35 below pass the same four providers in the same order as H15: loader,
            // data, cache, popup.
            TYPE_PERSONALIZED_H33 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_personalized_jersey_h33, parent, false)
                CardPersonalizedjerseyH33ViewHolder(view, loader, dataProvider, cacheProvider, popup)
            }

            TYPE_SURVEY_G35 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_survey_g35, parent, false)
                CardSurveyG35ViewHolder(view, loader, dataProvider, cacheProvider, popup)
            }

            // E23B shares E23's card_countdown_e23 layout and, like E23, builds its holder from
            // the view alone.
            TYPE_COUNTDOWN_E23B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_countdown_e23, parent, false)
                CardCountdownE23BViewHolder(view)
            }

            // F37 inflates card_team_stats_f11, the F11 team stats layout, but binds it with a
            // player stats holder that takes the loader.
            TYPE_PLAYER_STATS_F37 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_team_stats_f11, parent, false)
                CardPlayerStatsF37ViewHolder(view, loader)
            }

            // D8B passes the loader, while D19 below builds from the view alone.
            TYPE_SCHEDULE_D8B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d8b, parent, false)
                ScheduleD8BViewHolder(view, loader)
            }

            TYPE_SCHEDULE_D19 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d19, parent, false)
                ScheduleD19ViewHolder(view)
            }

            // The D20 layout is card_schedule_list_d20 and its holder is a schedule list class,
            // even though the constant is TYPE_SCHEDULE_D20.
            TYPE_SCHEDULE_D20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_list_d20, parent, false)
                CardScheduleListD20ViewHolder(view, loader)
            }
            // A11 is the one media card whose holder takes the loader, cache provider and data
            // provider, in that order, instead of the data provider alone.
            TYPE_MEDIA_A11 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_media_a11, parent, false)
                MediaA11ViewHolder(view, loader, cacheProvider, dataProvider)
            }
            // 3090 is another bare literal. Like 3124 and 3125 it is built from the parent and
            // data provider, with nothing inflated in this branch.
            3090 -> {
                MediaF50ViewHolder(parent, dataProvider)
            }

            // D26 builds its holder from the view alone.
            TYPE_SCHEDULE_D26 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_schedule_d26, parent, false)
                ScheduleD26ViewHolder(view)
            }

            // G46 is the highest-valued named type, and its holder receives only the loader.
            TYPE_CURRENT_SEATS_G46 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_current_seats_g46, parent, false)
                CardCurrentSeatInfoG46ViewHolder(view, loader)
            }
            else -> throw RuntimeException("Unhandled viewtype:$viewType in CardsViewHolderFactory")
        }
    }

}
