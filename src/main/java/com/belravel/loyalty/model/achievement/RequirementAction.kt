/*
 * Lists the kinds of action an achievement requirement can name, and converts each one to and from
 * a description. getRequirementAction turns a constant into text from the app's string resources.
 * fromString runs that same lookup for each constant in turn until one description equals the
 * input, so the two methods must cover the same constants. Both need a Context, and the texts come
 * from resources, so a description converts back only when the current Context resolves the same
 * text that produced it. ACTION_UNKNOWN is the only constant with no resource.
 */
package com.belravel.loyalty.model.achievement

import android.content.Context
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R

/**
 * Log tag passed to DLog.v when fromString finds no matching description.
 */
private const val TAG = "LoyaltyAchievementRequirement"

/**
 * The constants are declared in a different order from the branches of both companion methods;
 * only the fromString chain depends on order, and only when two descriptions are equal.
 */
enum class RequirementAction {
    ACTION_ENROLL_BONUS,
    ACTION_BONUS_POINTS,
    ACTION_OPEN_APP,
    ACTION_VIEW_GALLERY,
    ACTION_VIEW_ARTICLE,
    ACTION_PLAY_VIDEO,
    ACTION_LISTEN_PODCAST,
    ACTION_LIVE_MEDIA,
    ACTION_LIVE_ANGLE,
    ACTION_LISTEN_RADIO,
    ACTION_WATCH_REPLAY,
    ACTION_SHARE_MEDIA,
    ACTION_VIEW_PARTNER_OFFERS,
    ACTION_TWEET,
    ACTION_LOC_CHECK_IN,
    ACTION_VIEW_BOX_SCORE,
    ACTION_LINK_ACCOUNT,
    ACTION_LOGIN,
    ACTION_WALLET_ADD_CARD,
    ACTION_WALLET_PAYMENT,
    ACTION_APPLY_CODE,
    ACTION_BEACON_CHECK_IN,
    ACTION_UPDATE_PROFILE_AVATAR,
    ACTION_UPDATE_PROFILE_FIRST_NAME,
    ACTION_UPDATE_PROFILE_LAST_NAME,
    ACTION_UPDATE_PROFILE_GENDER,
    ACTION_UPDATE_PROFILE_PHONE,
    ACTION_UPDATE_PROFILE_ADDRESS,
    ACTION_UPDATE_PROFILE_ADDRESS2,
    ACTION_UPDATE_PROFILE_CITY,
    ACTION_UPDATE_PROFILE_STATE,
    ACTION_UPDATE_PROFILE_ZIP,
    ACTION_UPDATE_PROFILE_DOB,
    ACTION_OPEN_PUSH_NOTIFICATION,
    /**
     * Reaches only the else case of getRequirementAction, which returns fixed English text instead
     * of a resource, and fromString never returns it.
     */
    ACTION_UNKNOWN;

    /**
     * Static helpers called as RequirementAction.getRequirementAction and
     * RequirementAction.fromString; neither keeps state, so each call reads resources again
     * through the Context it is given.
     */
    companion object {
        /**
         * Returns the description of an action: each of the 34 named constants reads its own
         * string resource, null gives an empty string, and ACTION_UNKNOWN gives a fixed English
         * text. For example, ACTION_TWEET yields R.string.tweet_requirement as resolved through
         * this Context, so the text follows that Context's resource configuration.
         */
        fun getRequirementAction(context: Context, type: RequirementAction?): String {
            // The when is used as an expression and must be exhaustive; ACTION_UNKNOWN has no
            // branch, so the else branch covers it, and any constant later added to the enum
            // without its own branch also falls silently into that else text.
            return when (type) {
                ACTION_ENROLL_BONUS -> {
                    context.getString(R.string.enroll_in_program_requirement)
                }
                ACTION_BONUS_POINTS -> {
                    context.getString(R.string.earn_bonus_points_requirement)
                }
                ACTION_OPEN_APP -> {
                    context.getString(R.string.open_application_requirement)
                }
                ACTION_VIEW_ARTICLE -> {
                    context.getString(R.string.view_article_requirement)
                }
                ACTION_PLAY_VIDEO -> {
                    context.getString(R.string.play_video_requirement)
                }
                ACTION_LISTEN_PODCAST -> {
                    context.getString(R.string.listen_podcast_requirement)
                }
                ACTION_VIEW_GALLERY -> {
                    context.getString(R.string.view_gallery_requirement)
                }
                // ACTION_LIVE_MEDIA and ACTION_LIVE_ANGLE read separate resources; fromString can
                // tell them apart only while those two texts differ.
                ACTION_LIVE_MEDIA -> {
                    context.getString(R.string.play_live_media_requirement)
                }
                ACTION_LIVE_ANGLE -> {
                    context.getString(R.string.play_live_angle_requirement)
                }
                ACTION_WATCH_REPLAY -> {
                    context.getString(R.string.watch_replay_requirement)
                }
                ACTION_VIEW_BOX_SCORE -> {
                    context.getString(R.string.view_box_score_requirement)
                }
                ACTION_LISTEN_RADIO -> {
                    context.getString(R.string.listen_radio_requirement)
                }
                ACTION_TWEET -> {
                    context.getString(R.string.tweet_requirement)
                }
                ACTION_SHARE_MEDIA -> {
                    context.getString(R.string.share_media_requirement)
                }
                // Branch order here does not change any result, since each branch matches exactly
                // one constant.
                ACTION_LOC_CHECK_IN -> {
                    context.getString(R.string.loc_check_in_requirement)
                }
                ACTION_LINK_ACCOUNT -> {
                    context.getString(R.string.link_account_requirement)
                }
                ACTION_WALLET_ADD_CARD -> {
                    context.getString(R.string.wallet_add_card_requirement)
                }
                ACTION_WALLET_PAYMENT -> {
                    context.getString(R.string.wallet_payment_requirement)
                }
                ACTION_APPLY_CODE -> {
                    context.getString(R.string.apply_loyalty_code_requirement)
                }
                ACTION_BEACON_CHECK_IN -> {
                    context.getString(R.string.beacon_check_in_requirement)
                }
                ACTION_VIEW_PARTNER_OFFERS -> {
                    context.getString(R.string.view_partner_offers_requirement)
                }
                ACTION_LOGIN -> {
                    context.getString(R.string.login_requirement)
                }
                // The eleven ACTION_UPDATE_PROFILE constants map one to one onto resources, and
                // fromString tests them last, in this same order.
                ACTION_UPDATE_PROFILE_AVATAR -> {
                    context.getString(R.string.update_profile_avatar_requirement)
                }
                ACTION_UPDATE_PROFILE_FIRST_NAME -> {
                    context.getString(R.string.update_profile_first_name_requirement)
                }
                ACTION_UPDATE_PROFILE_LAST_NAME -> {
                    context.getString(R.string.update_profile_last_name_requirement)
                }
                ACTION_UPDATE_PROFILE_GENDER -> {
                    context.getString(R.string.update_profile_gender_requirement)
                }
                ACTION_UPDATE_PROFILE_PHONE -> {
                    context.getString(R.string.update_profile_phone_requirement)
                }
                ACTION_UPDATE_PROFILE_ADDRESS -> {
                    context.getString(R.string.update_profile_address_requirement)
                }
                ACTION_UPDATE_PROFILE_ADDRESS2 -> {
                    context.getString(R.string.update_profile_address2_requirement)
                }
                ACTION_UPDATE_PROFILE_CITY -> {
                    context.getString(R.string.update_profile_city_requirement)
                }
                ACTION_UPDATE_PROFILE_STATE -> {
                    context.getString(R.string.update_profile_state_requirement)
                }
                ACTION_UPDATE_PROFILE_ZIP -> {
                    context.getString(R.string.update_profile_zip_requirement)
                }
                ACTION_UPDATE_PROFILE_DOB -> {
                    context.getString(R.string.update_profile_dob_requirement)
                }
                // ACTION_OPEN_PUSH_NOTIFICATION is the last named branch here, but fromString
                // tests it 22nd, before ACTION_LOGIN.
                ACTION_OPEN_PUSH_NOTIFICATION -> {
                    context.getString(R.string.open_push_notification_requirement)
                }
                // A null type returns an empty string instead of throwing; the else branch below
                // is reached only by ACTION_UNKNOWN and returns the same literal text that
                // fromString logs for a miss.
                null -> {
                    ""
                }
                else -> {
                    "Unidentified Requirement Action"
                }
            }
        }

        /**
         * Converts the given string to a RequirementAction enum instance if able. If there is no valid RequirementAction that corresponds to the given string, return null.
         */
        fun fromString(context: Context , str: String?): RequirementAction? {
            // Stays null unless a branch below assigns a constant, so a null or unmatched input
            // returns null.
            var requirementsAction: RequirementAction? = null

            // A null input skips the whole chain, so it neither calls getRequirementAction nor
            // logs anything.
            if (str != null) {
                // The chain is checked in order and the first equal description wins. Each step
                // loads a resource again, so a late match costs up to 34 lookups.
                if (str == getRequirementAction(context, ACTION_ENROLL_BONUS)) {
                    // Comparison uses Kotlin ==, which is exact and case-sensitive, so text that
                    // differs in case or spacing matches nothing; text produced for
                    // ACTION_ENROLL_BONUS stops here after a single lookup.
                    requirementsAction = ACTION_ENROLL_BONUS
                } else if (str == getRequirementAction(context, ACTION_BONUS_POINTS)) {
                    requirementsAction = ACTION_BONUS_POINTS
                } else if (str == getRequirementAction(context, ACTION_OPEN_APP)) {
                    requirementsAction = ACTION_OPEN_APP
                } else if (str == getRequirementAction(context, ACTION_VIEW_GALLERY)) {
                    requirementsAction = ACTION_VIEW_GALLERY
                } else if (str == getRequirementAction(context, ACTION_PLAY_VIDEO)) {
                    requirementsAction = ACTION_PLAY_VIDEO
                } else if(str == getRequirementAction(context, ACTION_LISTEN_PODCAST)) {
                    requirementsAction = ACTION_LISTEN_PODCAST
                } else if(str == getRequirementAction(context, ACTION_VIEW_ARTICLE)) {
                    requirementsAction = ACTION_VIEW_ARTICLE
                } else if(str == getRequirementAction(context, ACTION_LIVE_MEDIA)) {
                    requirementsAction = ACTION_LIVE_MEDIA
                } else if(str == getRequirementAction(context, ACTION_WATCH_REPLAY)) {
                    requirementsAction = ACTION_WATCH_REPLAY
                } else if(str == getRequirementAction(context, ACTION_LIVE_ANGLE)) {
                    // Worked count: text produced for ACTION_LIVE_ANGLE fails nine earlier
                    // comparisons and matches on the tenth lookup, because ACTION_WATCH_REPLAY is
                    // tested just before it.
                    requirementsAction = ACTION_LIVE_ANGLE
                } else if(str == getRequirementAction(context, ACTION_LISTEN_RADIO)) {
                    requirementsAction = ACTION_LISTEN_RADIO
                } else if(str == getRequirementAction(context, ACTION_VIEW_BOX_SCORE)) {
                    requirementsAction = ACTION_VIEW_BOX_SCORE
                } else if(str == getRequirementAction(context, ACTION_SHARE_MEDIA)) {
                    requirementsAction = ACTION_SHARE_MEDIA
                } else if(str == getRequirementAction(context, ACTION_TWEET)) {
                    requirementsAction = ACTION_TWEET
                } else if(str == getRequirementAction(context, ACTION_LINK_ACCOUNT)) {
                    requirementsAction = ACTION_LINK_ACCOUNT
                } else if(str == getRequirementAction(context, ACTION_WALLET_ADD_CARD)) {
                    requirementsAction = ACTION_WALLET_ADD_CARD
                } else if(str == getRequirementAction(context, ACTION_WALLET_PAYMENT)) {
                    requirementsAction = ACTION_WALLET_PAYMENT
                } else if(str == getRequirementAction(context, ACTION_LOC_CHECK_IN)) {
                    requirementsAction = ACTION_LOC_CHECK_IN
                } else if(str == getRequirementAction(context, ACTION_APPLY_CODE)) {
                    requirementsAction = ACTION_APPLY_CODE
                } else if(str == getRequirementAction(context, ACTION_BEACON_CHECK_IN)) {
                    requirementsAction = ACTION_BEACON_CHECK_IN
                } else if(str == getRequirementAction(context, ACTION_VIEW_PARTNER_OFFERS)) {
                    requirementsAction = ACTION_VIEW_PARTNER_OFFERS
                } else if(str == getRequirementAction(context, ACTION_OPEN_PUSH_NOTIFICATION)) {
                    // ACTION_UNKNOWN is not tested here, so its description converts to null.
                    requirementsAction = ACTION_OPEN_PUSH_NOTIFICATION
                } else if(str == getRequirementAction(context, ACTION_LOGIN)) {
                    // ACTION_LOGIN comes 23rd in this chain, after ACTION_OPEN_PUSH_NOTIFICATION,
                    // so its text takes 23 resource lookups to match.
                    requirementsAction = ACTION_LOGIN
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_AVATAR)) {
                    // The eleven profile-field constants close the chain in the same order
                    // getRequirementAction lists them, from ACTION_UPDATE_PROFILE_AVATAR to
                    // ACTION_UPDATE_PROFILE_DOB.
                    requirementsAction = ACTION_UPDATE_PROFILE_AVATAR
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_FIRST_NAME)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_FIRST_NAME
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_LAST_NAME)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_LAST_NAME
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_GENDER)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_GENDER
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_PHONE)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_PHONE
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_ADDRESS)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_ADDRESS
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_ADDRESS2)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_ADDRESS2
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_CITY)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_CITY
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_STATE)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_STATE
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_ZIP)) {
                    requirementsAction = ACTION_UPDATE_PROFILE_ZIP
                } else if(str == getRequirementAction(context, ACTION_UPDATE_PROFILE_DOB)) {
                    // This is the last test: text for ACTION_UPDATE_PROFILE_DOB matches only after
                    // the 33 other descriptions have been loaded and compared.
                    requirementsAction = ACTION_UPDATE_PROFILE_DOB
                } else {
                    // Reached when a non-null string equals none of the 34 descriptions, for
                    // example text that came from a different resource set; the miss is passed to
                    // DLog.v under TAG and the result stays null.
                    DLog.v(TAG, "Unidentified Requirement Action")
                }
            }

            // Callers must handle null, which covers both a null input and an unmatched
            // description; the two cases are not told apart here.
            return requirementsAction
        }
    }
}
