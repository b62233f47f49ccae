/*
 * Turns a card's content type and preset code into an integer item view type.
 * getResolvedItemViewType is the entry point: it asks League for the configured league, then hands
 * the preset to one helper per content type. Each helper compares the preset against string
 * literals and returns a fixed number, with a default when nothing matches. The object holds no
 * mutable state, so calls need no order, but the league is read from Config again on every call.
 * The isCarousel flag reaches only the media helper.
 */
package com.belravel.nba.mobile.home.recycler

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.util.config.Config

object PresetItemViewResolver {
    /**
     * Content types with no branch return 0. Storyteller returns 3130 directly, without a helper
     * and without reading the preset.
     */
    fun getResolvedItemViewType(type: Card.ContentType, preset: String, isCarousel: Boolean = false): Int {
        // League.getLeague() reads Config on each call, so a league change there takes effect on
        // the next call. An unrecognized league string becomes UNKNOWN and takes the else branch
        // below.
        when(League.getLeague()) {
            League.NBA  -> {
                return when (type) {
                    Card.ContentType.TopCategory -> getTopCategoriesItemViewType(preset)
                    Card.ContentType.GameSchedule -> getScheduleItemViewType(preset)
                    Card.ContentType.ScheduleList -> getScheduleListItemViewType(preset)
                    Card.ContentType.Cheerleaders -> getCheerLeaderItemViewType(preset)
                    Card.ContentType.CheerleaderDetail -> getCheerLeaderDetailItemViewType(preset)
                    Card.ContentType.Coaches -> getCoachItemViewType(preset)
                    Card.ContentType.CoachDetail -> getCoachDetailItemViewType(preset)
                    // GameShots is routed only in this NBA branch.
                    Card.ContentType.GameShots -> getShotTrackerItemViewType(preset)
                    Card.ContentType.GameBox -> getGameBoxItemViewType(preset)
                    Card.ContentType.GameStats -> getGameStatsItemViewType(preset)
                    // Media, SavedMedia, Stories and Story all share getMediaItemViewType and are
                    // the only types whose result depends on isCarousel. For example, (Media,
                    // "A14", true) gives 2013, while (Media, "A14") with the default false gives
                    // 2005.
                    Card.ContentType.Media -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.SavedMedia -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.Roster -> getRosterItemViewType(preset)
                    Card.ContentType.PlayerStats -> getPlayerStatsItemViewType(preset)
                    Card.ContentType.TeamStats -> getTeamStatsItemViewType(preset)
                    Card.ContentType.PlayerInjuries -> getInjuryReportItemViewType(preset)
                    Card.ContentType.TeamInjuries -> getInjuryReportItemViewType(preset)
                    Card.ContentType.TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)
                    Card.ContentType.Events -> getEventsItemViewType(preset)
                    Card.ContentType.GameFlow -> getGameFlowItemViewType(preset)
                    Card.ContentType.Countdown -> getCountdownClockItemViewType(preset)
                    Card.ContentType.MessageCenter -> getMessageCenterItemViewType(preset)
                    Card.ContentType.PushToggle -> getPushToggleItemViewType(preset)
                    Card.ContentType.PicksActivity -> getPicksActivityItemViewType(preset)
                    Card.ContentType.SSOProfile -> getSSOProfileItemViewType(preset)
                    Card.ContentType.SSOForm -> getSSOFormItemViewType(preset)
                    Card.ContentType.Ad -> getAdItemViewType(preset)
                    Card.ContentType.Loyalty -> getLoyaltyItemViewType(preset)
                    Card.ContentType.LoyaltyVoucher -> getLoyaltyVoucherItemViewType(preset)
                    Card.ContentType.LoyaltyAchievement -> getLoyaltyAchievementItemViewType(preset)
                    Card.ContentType.LoyaltyActivity -> getLoyaltyActivityItemViewType(preset)
                    Card.ContentType.LoyaltyVoucherActivity -> getLoyaltyVoucherActivityItemViewType(preset)
                    Card.ContentType.LoyaltyRewardTransaction -> getLoyaltyRewardTransactionItemViewType(preset)
                    Card.ContentType.UserInput -> getUserInputItemViewType(preset)
                    Card.ContentType.Injuries -> getInjuryItemViewType(preset)
                    Card.ContentType.Survey -> getSurveyItemViewType(preset)
                    Card.ContentType.MemberInfo -> getMemberInfoItemViewType(preset)
                    Card.ContentType.AutoRefreshToggle -> getAutoRefreshToggleItemViewType(preset)
                    Card.ContentType.ArticleTextPicker -> getArticleTextSizePickerItemViewType(preset)
                    Card.ContentType.AppVersion -> getAppVersionItemViewType(preset)
                    Card.ContentType.Storyteller -> 3130
                    Card.ContentType.PersonalizedJersey -> getPersonalizedJerseyItemViewType(preset)
                    Card.ContentType.Stories -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.Story-> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.TicketSeats -> getTicketSeatsItemViewType(preset)
                    else -> 0
                }
            }
            else -> {
                // Same table as the NBA branch minus GameShots. So for NFL, IOC, MLS, LFP, FA and
                // UNKNOWN a GameShots card falls through to else and resolves to 0.
                return when (type) {
                    Card.ContentType.TopCategory -> getTopCategoriesItemViewType(preset)
                    Card.ContentType.GameSchedule -> getScheduleItemViewType(preset)
                    Card.ContentType.ScheduleList -> getScheduleListItemViewType(preset)
                    Card.ContentType.Cheerleaders -> getCheerLeaderItemViewType(preset)
                    Card.ContentType.CheerleaderDetail -> getCheerLeaderDetailItemViewType(preset)
                    Card.ContentType.Coaches -> getCoachItemViewType(preset)
                    Card.ContentType.CoachDetail -> getCoachDetailItemViewType(preset)
                    Card.ContentType.GameBox -> getGameBoxItemViewType(preset)
                    Card.ContentType.GameStats -> getGameStatsItemViewType(preset)
                    Card.ContentType.Media -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.SavedMedia -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.Roster -> getRosterItemViewType(preset)
                    Card.ContentType.PlayerStats -> getPlayerStatsItemViewType(preset)
                    Card.ContentType.TeamStats -> getTeamStatsItemViewType(preset)
                    Card.ContentType.PlayerInjuries -> getInjuryReportItemViewType(preset)
                    Card.ContentType.TeamInjuries -> getInjuryReportItemViewType(preset)
                    Card.ContentType.TeamStatsLeaders -> getTeamLeadersStatsItemViewType(preset)
                    Card.ContentType.Events -> getEventsItemViewType(preset)
                    Card.ContentType.GameFlow -> getGameFlowItemViewType(preset)
                    Card.ContentType.Countdown -> getCountdownClockItemViewType(preset)
                    Card.ContentType.MessageCenter -> getMessageCenterItemViewType(preset)
                    Card.ContentType.PushToggle -> getPushToggleItemViewType(preset)
                    Card.ContentType.PicksActivity -> getPicksActivityItemViewType(preset)
                    Card.ContentType.SSOProfile -> getSSOProfileItemViewType(preset)
                    Card.ContentType.SSOForm -> getSSOFormItemViewType(preset)
                    Card.ContentType.Ad -> getAdItemViewType(preset)
                    Card.ContentType.Loyalty -> getLoyaltyItemViewType(preset)
                    Card.ContentType.LoyaltyVoucher -> getLoyaltyVoucherItemViewType(preset)
                    Card.ContentType.LoyaltyAchievement -> getLoyaltyAchievementItemViewType(preset)
                    Card.ContentType.LoyaltyActivity -> getLoyaltyActivityItemViewType(preset)
                    Card.ContentType.LoyaltyVoucherActivity -> getLoyaltyVoucherActivityItemViewType(preset)
                    Card.ContentType.LoyaltyRewardTransaction -> getLoyaltyRewardTransactionItemViewType(preset)
                    Card.ContentType.UserInput -> getUserInputItemViewType(preset)
                    Card.ContentType.Injuries -> getInjuryItemViewType(preset)
                    Card.ContentType.Survey -> getSurveyItemViewType(preset)
                    Card.ContentType.MemberInfo -> getMemberInfoItemViewType(preset)
                    Card.ContentType.AutoRefreshToggle -> getAutoRefreshToggleItemViewType(preset)
                    Card.ContentType.ArticleTextPicker -> getArticleTextSizePickerItemViewType(preset)
                    Card.ContentType.AppVersion -> getAppVersionItemViewType(preset)
                    Card.ContentType.Storyteller -> 3130
                    Card.ContentType.PersonalizedJersey -> getPersonalizedJerseyItemViewType(preset)
                    Card.ContentType.Stories -> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.Story-> getMediaItemViewType(preset, isCarousel)
                    Card.ContentType.TicketSeats -> getTicketSeatsItemViewType(preset)
                    else -> 0
                }
            }
        }
    }

    /**
     * The two carousel checks run before the table, so a carousel card reuses numbers the table
     * gives to other presets. Carousel A14 yields 2013, the B7 value, and carousel A11 yields
     * 3031, the A3 value. For every other preset isCarousel changes nothing.
     */
    fun getMediaItemViewType(preset: String, isCarousel: Boolean): Int {
        return if (isCarousel && preset == "A14") {
            2013
        } else if (isCarousel && preset == "A11") {
            3031
        } else {
            // Lookup is an exact, case-sensitive string match. Any unlisted preset gets 2006, the
            // same number as A15.
            when (preset) {
                "A1" -> 2000
                "A2" -> 2001
                "A3" -> 3031
                "A4" -> 2002
                "A5" -> 3032
                "A10" -> 2003
                "A11" -> 3052
                "A13" -> 2004
                "A14" -> 2005
                "A15" -> 2006
                "A16" -> 2007
                "A17" -> 3035
                "A18" -> 3036
                "A24" -> 2008
                "A27" -> 3033
                "B1" -> 2009
                "B2" -> 2010
                "B4" -> 2011
                "B6" -> 2012
                "B7" -> 2013
                "B8" -> 2014
                "B9" -> 2015
                "B10" -> 2022
                "B11" -> 3034
                "B12" -> 2023
                "B13" -> 2024
                "B14" -> 2025
                "B15" -> 2026
                "B16" -> 2027
                "B17" -> 2028
                "B18" -> 3044
                "B19" -> 3037
                "B20" -> 3038
                "B21" -> 3039
                "B23" -> 2030
                "B24" -> 2031
                "B26" -> 2032
                "C1" -> 2016
                "C2" -> 2017
                "C3" -> 2018
                "C4" -> 2019
                "C5" -> 2020
                "C7" -> 2021
                "C8" -> 3043
                "F50" -> 3090
                "F51" -> 3124
                "F52" -> 3125
                else -> 2006
            }
        }
    }

    /**
     * Unlisted presets fall back to 2062, the F4 value. Suffixed keys such as E7T, F10T and G32T
     * are distinct from E7, F10 and G32 in other helpers and map to their own numbers.
     */
    private fun getTeamStatsItemViewType(preset: String): Int {
        return when (preset) {
            "F4" -> 2062
            "E7T" -> 2055
            "F11" -> 2063
            "F10T" -> 2065
            "F23T" -> 2066
            "F14" -> 3066
            "G32T" -> 2045
            else -> 2062
        }
    }

    /**
     * F6B selects 2069; F6 and every other preset share 2068.
     */
    private fun getTopCategoriesItemViewType(preset: String): Int {
        return if (preset == "F6") 2068
        else if (preset == "F6B") 2069
        else 2068
    }

    /**
     * Both branches return 2051, so every preset yields 2051. PlayerInjuries and TeamInjuries both
     * resolve here.
     */
    private fun getInjuryReportItemViewType(preset: String): Int {
        return if (preset == "G51") {
            2051
        } else 2051
    }

    /**
     * F5B selects 2073; F5 and anything else give 2072.
     */
    private fun getTeamLeadersStatsItemViewType(preset: String): Int {
        return if (preset == "F5") 2072
        else if (preset == "F5B") 2073
        else 2072
    }

    /**
     * Unknown presets fall back to 2074, which H3 also returns, so H3 and the default share one
     * view type.
     */
    private fun getEventsItemViewType(preset: String): Int {
        return when (preset) {
            "H1" -> 2075
            "H2" -> 2076
            "H3" -> 2074
            "H4" -> 3068
            "H5" -> 3111
            "H6" -> 3112
            "H7" -> 2077
            "H34" -> 3114
            "H35" -> 3113
            "H36" -> 3115
            else -> 2074
        }
    }

    /**
     * The default 2070 matches F8, so an unlisted preset resolves exactly like F8.
     */
    private fun getPlayerStatsItemViewType(preset: String): Int {
        return when (preset) {
            "F12" -> 2071
            "F3" -> 2078
            "F8" -> 2070
            "F13" -> 2079
            "F16" -> 3067
            "F17" -> 2084
            "F18" -> 3055
            "F19" -> 3054
            "F41" -> 3056
            "F45" -> 3053
            "F37" -> 3013
            else -> 2070

        }
    }

    /**
     * Presets here carry a C suffix. The default 3058 is the F19C value.
     */
    private fun getCoachDetailItemViewType(preset: String): Int {
        return when (preset) {
            "F18C" -> 3059
            "F19C" -> 3058
            "F41C" -> 3061
            "F45C" -> 3057
            else -> 3058
        }
    }

    /**
     * Returns 3060 for every preset, F42 or not.
     */
    private fun getCoachItemViewType(preset: String): Int {
        return if (preset == "F42") {
            3060
        } else 3060
    }

    /**
     * Returns 3062 for every preset.
     */
    private fun getCheerLeaderItemViewType(preset: String): Int {
        return if (preset == "G10") {
            3062
        } else 3062
    }

    /**
     * Only F19L changes the result, to 3064; G11 and all other presets give 3063.
     */
    private fun getCheerLeaderDetailItemViewType(preset: String): Int {
        return if (preset == "F19L") {
            3064
        } else if (preset == "G11") {
            3063
        } else 3063
    }

    /**
     * The default 2034 equals the D1 value. H10 is matched here as well as the D presets.
     */
    private fun getScheduleItemViewType(preset: String): Int {
        return when (preset) {
            "D1" -> 2034
            "D2" -> 2035
            "D12" -> 2038
            "D14" -> 2040
            "D19" -> 3049
            "D21" -> 2036
            "D26" -> 3042
            "H10" -> 2041
            else -> 2034
        }
    }

    /**
     * Returns 2080 for every preset.
     */
    private fun getGameFlowItemViewType(preset: String): Int {
        return if (preset == "G21") {
            2080
        } else 2080
    }

    /**
     * Presets from the B, D, E, F and G families all resolve here. Anything unlisted gets 2043,
     * the G28 value.
     */
    private fun getGameBoxItemViewType(preset: String): Int {
        return when (preset) {
            "B22" -> 2029
            "D1B" -> 2085
            "D8B" -> 3050
            "D10" -> 2042
            "D11" -> 2037
            "D13" -> 2039
            "E1" -> 2047
            "E2" -> 2046
            "E6" -> 2056
            "E7" -> 2054
            "E8" -> 2052
            "E23B" -> 3080
            "F25" -> 2053
            "G28" -> 2043
            "G30" -> 2049
            "G32" -> 2044
            "G50" -> 2050
            else -> 2043
        }
    }

    /**
     * Returns 2048 for every preset.
     */
    private fun getGameStatsItemViewType(preset: String): Int {
        return if (preset == "F22") {
            2048
        } else 2048
    }

    /**
     * D20 selects 3051; F9 and every other preset give 2061.
     */
    private fun getScheduleListItemViewType(preset: String): Int {
        return if (preset == "F9") {
            2061
        } else if (preset == "D20") {
            3051
        } else 2061
    }

    /**
     * The default 2057 equals F2. F71 is matched exactly as its own key, so it gets 2059 rather
     * than the F7 value 2058.
     */
    private fun getRosterItemViewType(preset: String): Int {
        return when (preset) {
            "F2" -> 2057
            "F7" -> 2058
            "F71" -> 2059
            "F35" -> 2086
            else -> 2057
        }
    }

    /**
     * Takes only a preset, with no content type, and getResolvedItemViewType does not route to it.
     * T3 gives 3041; T2 or anything else gives 3040.
     */
    fun getThumbItemViewType(preset: String): Int {
        return if (preset == "T2") 3040
        else if (preset == "T3") 3041
        else 3040
    }

    /**
     * H38 selects 3118; H15 and all others give 3001.
     */
    private fun getSSOProfileItemViewType(preset: String): Int {
        return if (preset == "H15") {
            3001
        } else if (preset == "H38") {
            3118
        } else 3001
    }

    /**
     * Returns 3002 for every preset.
     */
    private fun getSSOFormItemViewType(preset: String): Int {
        return if (preset == "H16") {
            3002
        } else 3002
    }

    /**
     * Reached only for GameShots under the NBA league. G20 gives 2081, F23 gives 2067, and F10 or
     * any other preset gives 2064.
     */
    private fun getShotTrackerItemViewType(preset: String): Int {
        return when (preset) {
            "G20" -> 2081
            "F10" -> 2064
            "F23" -> 2067
            else -> 2064
        }
    }

    /**
     * The preset parameter is not read; every call returns 2083.
     */
    private fun getCountdownClockItemViewType(preset: String): Int {
        return 2083
    }

    /**
     * Ignores the preset and returns 3030.
     */
    fun getAdItemViewType(preset: String): Int {
        return 3030
    }

    /**
     * The presets tested are all distinct, so the order of the checks does not change the result.
     * H23, H24, H25 and H27 each get their own number, and H14 or anything else gives 3000.
     */
    fun getLoyaltyItemViewType(preset: String): Int {
        return if (preset == "H14") {
            3000
        } else if (preset=="H24"){
            3008
        } else if (preset=="H25"){
            3009
        } else if (preset=="H27"){
            3011
        } else if (preset=="H23"){
            3007
        } else 3000
    }

    /**
     * Returns 3006 for every preset. UserInput cards resolve to this same 3006.
     */
    fun getLoyaltyVoucherItemViewType(preset: String): Int {
        return if (preset == "H22") {
            3006
        } else 3006
    }

    /**
     * Returns 3005 for every preset.
     */
    fun getLoyaltyAchievementItemViewType(preset: String): Int {
        return if (preset == "H21") {
            3005
        } else 3005
    }

    /**
     * Returns 3010 for every preset.
     */
    fun getLoyaltyActivityItemViewType(preset: String): Int {
        return if (preset == "H26") {
            3010
        } else 3010
    }

    /**
     * Returns 3100 for every preset.
     */
    fun getLoyaltyVoucherActivityItemViewType(preset: String): Int {
        return if (preset == "H26P") {
            3100
        } else 3100
    }

    /**
     * Returns 3101 for every preset.
     */
    fun getLoyaltyRewardTransactionItemViewType(preset: String): Int {
        return if (preset == "H26R") {
            3101
        } else 3101
    }

    /**
     * Returns 3006 whatever the preset, the same number getLoyaltyVoucherItemViewType returns.
     */
    fun getUserInputItemViewType(preset: String): Int {
        return if (preset == "H22") {
            3006
        } else 3006
    }

    /**
     * Returns 3065 for every preset.
     */
    fun getInjuryItemViewType(preset: String): Int {
        return if (preset == "F40") {
            3065
        } else 3065
    }

    /**
     * Returns 3087 for every preset.
     */
    private fun getSurveyItemViewType(preset: String): Int {
        return if (preset == "G35") {
            3087
        } else 3087
    }

    /**
     * Returns 2097 for every preset.
     */
    fun getMemberInfoItemViewType(preset: String): Int {
        return if (preset == "H12") {
            2097
        } else 2097
    }

    /**
     * Returns 2088 for every preset.
     */
    fun getMessageCenterItemViewType(preset: String): Int {
        return if (preset == "G56") {
            2088
        } else 2088
    }

    /**
     * G53 selects 2095; G55 and all others give 2087.
     */
    fun getPushToggleItemViewType(preset: String): Int {
        return if (preset == "G55") {
            2087
        } else if (preset == "G53") {
            2095
        } else 2087
    }

    /**
     * Returns 2089 for every preset.
     */
    fun getPicksActivityItemViewType(preset: String): Int {
        return if (preset == "G57") {
            2089
        } else 2089
    }

    /**
     * Returns 2094 for every preset.
     */
    fun getAutoRefreshToggleItemViewType(preset: String): Int {
        return if (preset == "G59") {
            2094
        } else 2094
    }

    /**
     * Returns 2093 for every preset.
     */
    fun getArticleTextSizePickerItemViewType(preset: String): Int {
        return if (preset == "G58") {
            2093
        } else 2093
    }

    /**
     * Returns 2096 for every preset.
     */
    fun getAppVersionItemViewType(preset: String): Int {
        return if (preset == "G54") {
            2096
        } else 2096
    }

    /**
     * Returns 3123 for every preset.
     */
    private fun getPersonalizedJerseyItemViewType(preset: String): Int {
        return if (preset == "H33") {
            3123
        } else 3123
    }

    /**
     * Returns 3126 for every preset.
     */
    private fun getTicketSeatsItemViewType(preset: String): Int {
        return if (preset == "G46") {
            3126
        } else 3126
    }

    /**
     * UNKNOWN is the result for any unmatched string. In this object only NBA gets its own branch;
     * every other value, UNKNOWN included, takes the shared else branch of
     * getResolvedItemViewType.
     */
    enum class League {
        NBA,
        NFL,
        IOC,
        MLS,
        LFP,
        FA,
        UNKNOWN;
        companion object {
            /**
             * Maps the Config value to all six named leagues by exact, case-sensitive match, so
             * "nba" in lower case gives UNKNOWN.
             */
            fun getLeague(): League {
                return when (Config.getLeague()) {
                    "NBA" -> League.NBA
                    "NFL" -> League.NFL
                    "IOC" -> League.IOC
                    "MLS" -> League.MLS
                    "LFP" -> League.LFP
                    "FA" -> League.FA
                    else -> League.UNKNOWN
                }
            }

            /**
             * Recognizes only NBA, NFL and IOC. So "MLS", "LFP" and "FA" give UNKNOWN here, while
             * the no-argument overload maps them to their own constants.
             */
            fun getLeague(league: String): League {
                return when (league) {
                    "NBA" -> League.NBA
                    "NFL" -> League.NFL
                    "IOC" -> League.IOC
                    else -> League.UNKNOWN
                }
            }
        }
    }

    /**
     * True for every content type except Media, GameSchedule and Events; for example, Roster gives
     * true and Media gives false. It reads neither a preset nor the isCarousel flag.
     */
    fun isCustomCarousel(contentType: Card.ContentType) : Boolean {
        return contentType != Card.ContentType.Media && contentType != Card.ContentType.GameSchedule && contentType != Card.ContentType.Events
    }
}
