/*
 * Turns a card's response into a flat list of item objects, choosing the handling by
 * Card.ContentType. The Node overload builds models from a parsed XML node, either adding one
 * whole model or expanding its nested collections into separate entries. The generic overload
 * takes an already-built object and either keeps it whole or casts it and pulls out its sub-items.
 * flattenInlineAdsResponse repeats the available ads in rotation. Content types that a method does
 * not handle are logged and give an empty list.
 */
package com.belravel.nba.mobile.home.cards

import android.util.Log

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.nba.mobile.accounts.data.CurrentSeats
import com.belravel.nba.mobile.calendar.events.EventsData
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderList
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.media.data.MediaData
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobile.roster.coaches.CoachRosterData
import com.belravel.nba.mobile.schedule.data.ScheduleData
import com.belravel.nba.mobile.schedule.data.Team
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse

import verticalVideo.Story
import verticalVideo.carousel.Stories

/**
 * Convert retrieved Node to data class
 */
class DataConverter {

    /** Flatten retrieved Node data that contains data arrays */
    @Throws(InterruptedException::class)
    fun flattenResponse(responseNode: Node, contentType: Card.ContentType): List<Any> {
        // Every branch appends to this one list in order, and the list is returned unchanged, so a
        // branch that adds nothing, or the else branch, gives an empty result.
        val data: MutableList<Any> = mutableListOf()
        when (contentType) {
            Card.ContentType.Media -> {
                // flatten nested lists of media
                val mediaData = MediaData(responseNode)
                // MediaData is iterated as groups, and each group is iterated for its items, so
                // items keep their group order but the grouping itself is lost.
                mediaData.forEach { mediaGroup ->
                    mediaGroup.forEach {
                        data.add(it)
                    }
                }
            }
            Card.ContentType.GameSchedule -> {
                // flatten nested lists of games
                val scheduleData = ScheduleData(responseNode)
                scheduleData.forEach { scheduleSection ->
                    scheduleSection.forEach {
                        //manually add Team node to every game
                        it.team = Team(responseNode.getChildWithName( "Team"))
                        // The section heading is copied onto each game so the flattened items
                        // still know which section they came from.
                        it.gameSectionHeading = scheduleSection.heading
                        // Only a game whose id matches scheduleData.defaultGameId is flagged as
                        // the default.
                        it.isDefault = it.id.equals(scheduleData.defaultGameId)
                        data.add(it)
                    }
                }
            }
            // Branches that wrap the whole node in one model, like this one, add exactly one
            // element however many entries the node holds.
            Card.ContentType.GameBox -> {
                data.add(BoxScoreData(responseNode))
            }
            Card.ContentType.GameStats -> {
                val re = PlayerGameStats(responseNode)
                data.add(re)
            }
            Card.ContentType.Roster -> {
                val re = RosterData(responseNode)
                // Only the players are emitted; the other fields of RosterData are not carried
                // into the list.
                re.players.forEach {
                    data.add(it)
                }
            }
            Card.ContentType.ScheduleList -> {
                data.add(ScheduleGameList(responseNode))
            }
            Card.ContentType.TeamStats -> {
                data.add(TeamData(responseNode))
            }
            Card.ContentType.GameShots -> {
                // The second constructor argument is passed as an empty string.
                data.add(ShotTrackerData(responseNode, ""))
            }
            Card.ContentType.TopCategory -> {
                data.add(TopCategoriesCardItems(responseNode))
            }
            Card.ContentType.PlayerStats -> {
                data.add(PlayerData(responseNode))
            }
            Card.ContentType.CoachDetail -> {
                data.add(CoachBioData(responseNode))
            }
            Card.ContentType.Coaches -> {
                val re = CoachRosterData(responseNode)
                re.forEach {
                    data.add(it)
                }
            }
            Card.ContentType.Cheerleaders -> {
                val re = CheerleaderList(responseNode)
                re.forEach {
                    data.add(it)
                }
            }
            Card.ContentType.CheerleaderDetail -> {
                data.add(Cheerleader(responseNode))
            }
            Card.ContentType.Events -> {
                val re =  EventsData(responseNode)
                re.forEach {
                    data.add(it)
                }
            }
            Card.ContentType.TeamStatsLeaders -> {
                val teamData = TeamData(responseNode)
                // Unlike TeamStats and Views, which add the whole TeamData, this branch emits each
                // category as its own item.
                teamData.categories.forEach {
                    data.add(it)
                }
            }
            Card.ContentType.PlayerInjuries -> {
                // Each "Injury" child under "Injuries" becomes an InjuryPlayer; TeamInjuries below
                // does the same, while Injuries wraps the whole node in one InjuryData.
                responseNode.getChildWithName("Injuries")
                    .getChildrenWithName("Injury").forEach { node ->
                        data.add(InjuryPlayer(node))
                    }
            }
            Card.ContentType.TeamInjuries -> {
                responseNode.getChildWithName("Injuries")
                    .getChildrenWithName("Injury").forEach { node ->
                        data.add(InjuryPlayer(node))
                    }
            }
            Card.ContentType.GameFlow -> {
                data.add(GameFlowData(responseNode))
            }
            Card.ContentType.Injuries -> {
                data.add(InjuryData(responseNode))
            }
            Card.ContentType.Views -> {
                data.add(TeamData(responseNode))
            }
            Card.ContentType.Stories -> {
                // Stories and Story add every object that getFromNode returns, not a single
                // wrapper.
                data.addAll(Stories.getFromNode(responseNode))
            }
            Card.ContentType.Story -> {
                data.addAll(Story.getFromNode(responseNode))
            }
            else -> {
                // An unhandled type is only logged, and the caller gets an empty list.
                Log.w("DataConverter", "Cannot convert data for unknown contentType:$contentType")
            }
        }
        return data
    }

    /** Flatten retrieved custom data that contains data arrays */
    fun <T : Any> flattenResponse(data: T, contentType: Card.ContentType): List<Any> = mutableListOf<Any>().apply {
        // Survey, TicketSeats and the four expanding Loyalty branches cast data with as, so the
        // caller must pass the matching type or a ClassCastException is thrown. The remaining
        // listed types add data itself as the single item.
        when (contentType) {
            Card.ContentType.SSOProfile -> add(data)
            Card.ContentType.SSOForm -> add(data)
            Card.ContentType.Survey -> {
                val feedbackResponse = data as FeedbackResponse
                val surveyManager = SurveyManager.getInstance()
                val completedFeedbackIds: List<String>? = surveyManager?.selectedFeedbackIds
                // A feedback is skipped only when the completed-id list exists, is non-empty and
                // contains its id. Otherwise it is added, including when getInstance() gives null.
                // Example: feedbacks a, b, c with completed [b] give a, c. Null or empty feedbacks
                // give nothing.
                if (!feedbackResponse.feedbacks.isNullOrEmpty()) {
                    feedbackResponse.feedbacks!!.forEach { feedback ->
                        completedFeedbackIds?.let { completedList ->
                            if (completedList.isNotEmpty()) {
                                if (!completedList.contains(feedback.id)) {
                                    DLog.v("Survey", "Add feedback: ${feedback.id}")
                                    add(feedback)
                                } else {
                                    DLog.v("Survey", "Skip feedback: ${feedback.id}")
                                }
                            } else {
                                DLog.v("Survey", "Add feedback: ${feedback.id}")
                                add(feedback)
                            }
                        } ?: run {
                            DLog.v("Survey", "Add feedback: ${feedback.id}")
                            add(feedback)
                        }
                    }
                }
            }
            Card.ContentType.PersonalizedJersey -> {
                add(data)
            }
            Card.ContentType.TicketSeats -> {
                val currentSeats = data as CurrentSeats
                // Seats add one item per event, and only when hasSeats is true; null or empty
                // events add nothing.
                if (currentSeats.hasSeats) {
                    currentSeats.events?.let { events ->
                        if (events.isNotEmpty()) {
                            events.forEach { event ->
                                add(event)
                            }
                        }
                    }
                }
            }

            Card.ContentType.MemberInfo -> {
                add(data)
            }
            Card.ContentType.Loyalty, Card.ContentType.LoyaltyVoucher -> {
                add(data)
            }
            // Each of these branches expands one collection of the LoyaltyHubProgram into separate
            // items: available achievements, achievement history, voucher history or reward
            // transactions.
            Card.ContentType.LoyaltyAchievement -> {
                (data as LoyaltyHubProgram).availableAchievements.forEach { achievement ->
                    add(achievement)
                }
            }
            Card.ContentType.LoyaltyActivity -> {
                (data as LoyaltyHubProgram).achievementHistory.forEach { achievementHistory ->
                    add(achievementHistory)
                }
            }
            Card.ContentType.LoyaltyVoucherActivity -> {
                (data as LoyaltyHubProgram).voucherHistory.forEach { voucherHistory ->
                    add(voucherHistory)
                }
            }
            Card.ContentType.LoyaltyRewardTransaction -> {
                Log.d("DataConverter", "LoyaltyRewardTransaction Data Converter")
                (data as LoyaltyHubProgram).rewardTransactions.forEach { rewardHistory ->
                    add(rewardHistory)
                }
            }
            else -> {
                // Types such as the Node-only content types land here, are logged and give an
                // empty list.
                Log.w("DataConverter", "Cannot convert data for unknown contentType:$contentType")
            }
        }
    }

    fun flattenInlineAdsResponse(inlineAds: AdsData.InlineAds, numItems: Int): List<Any?> = mutableListOf<Any>().apply {
        // A negative numItems or an empty ads list gives an empty list.
        if (numItems >= 0 && inlineAds.ads.isNotEmpty()) {
            // The range is inclusive, so numItems + 1 ads are added. Example: numItems 3 with two
            // ads takes indices 0, 1, 2, 3, which give ads 0, 1, 0, 1.
            for (i in 0..numItems) {
                // The ads list is non-empty here, so the modulo always has a non-zero divisor.
                val ad = inlineAds.ads[i % inlineAds.ads.size]
                add(ad)
            }
        }
    }
}
