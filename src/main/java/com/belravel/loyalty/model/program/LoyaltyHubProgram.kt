/*
 * A Gson-mapped snapshot of a user's loyalty program: point and attendance totals, labels, image
 * URLs, and lists of rewards, achievements, history, transactions, tiers and profile entries. Each
 * list starts empty when the JSON omits it, and serverActions alone is declared nullable. The
 * earnRequirements getter derives its contents from availableAchievements on every read and
 * discards whatever the list held before.
 */
package com.belravel.loyalty.model.program

import com.google.gson.annotations.SerializedName
import com.belravel.loyalty.model.achievement.Achievement
import com.belravel.loyalty.model.achievement.AchievementHistory
import com.belravel.loyalty.model.achievement.Requirement
import com.belravel.loyalty.model.achievement.ServerAction
import com.belravel.loyalty.model.profile.LoyaltyProfile
import com.belravel.loyalty.model.rewards.RedeemedReward
import com.belravel.loyalty.model.rewards.Reward
import com.belravel.loyalty.model.rewards.RewardTransaction
import com.belravel.loyalty.model.tiers.Tier
import com.belravel.loyalty.model.tiers.TierProgression
import com.belravel.loyalty.model.voucher.VoucherHistory

import java.io.Serializable
import java.util.ArrayList

/**
 * Object containing all the Program's components broken down for use by developers
 */
class LoyaltyHubProgram : Serializable {

    @SerializedName("Attendance")
    var gameAttendance: Long = 0

    @SerializedName("LifetimePointTotal")
    var lifetimePoints: Long = 0

    @SerializedName("PointTotal")
    var redeemablePoints: Long = 0

    @SerializedName("PointLabel")
    var rewardsLabel = ""

    @SerializedName("AttendanceLabel")
    var attendanceLabel = ""

    @SerializedName("RewardImageUrl")
    var rewardImageURL = ""

    @SerializedName("TierMemberships")
    var tierMemberships: List<String> = emptyList()

    @SerializedName("Reward")
    var rewards: List<Reward> = emptyList()

    @SerializedName("RewardAvailable")
    var availableRewards: List<Reward> = emptyList()

    @SerializedName("RewardRedeemed")
    var redeemedRewards: List<RedeemedReward> = emptyList()

    @SerializedName("Achievement")
    var achievements: List<Achievement> = emptyList()

    @SerializedName("AchievementAvailable")
    var availableAchievements: List<Achievement> = emptyList()

    /**
     * This is declared nullable, unlike the other lists, so readers must handle null.
     */
    @SerializedName("ServerAction")
    var serverActions: List<ServerAction>? = emptyList()

    @SerializedName("History")
    var achievementHistory: List<AchievementHistory> = emptyList()

    @SerializedName("Transaction")
    var rewardTransactions: List<RewardTransaction> = emptyList()

    @SerializedName("PointCodeHistory")
    var voucherHistory: List<VoucherHistory> = emptyList()

    @SerializedName("TierProgression")
    var tierProgressions: List<TierProgression> = emptyList()

    @SerializedName("Tier")
    var tiers: List<Tier> = emptyList()

    @SerializedName("Profile")
    var loyaltyProfile: List<LoyaltyProfile> = emptyList()

    /**
     * This stays 0 if the JSON omits the key, and an explicit JSON null makes it null.
     */
    @SerializedName("HubRefreshInterval")
    var refreshInterval: Long? = 0

    @SerializedName("SponsorLogoUrl")
    var sponsorLogoUrl: String? = ""

    /**
     * Each read clears and refills this same list instance, so a reference kept from an earlier
     * read changes too. For example, two available achievements holding 2 and 3 requirements give
     * 5 entries in achievement order, and no available achievements give an empty list.
     */
    val earnRequirements: MutableList<Requirement> = ArrayList()
        get() {
            // rebuilt from the available achievements on every access
            field.clear()
            if (availableAchievements.isNotEmpty()) {
                for (achievement in availableAchievements) {
                    field.addAll(achievement.requirements)
                }
            }
            // The live list is returned, so a caller's edits last only until the next read.
            return field
        }
}
