/*
 * Gson model of a reward offered to users, covering point or currency pricing, redemption limits,
 * scheduling, event details and auction bid fields. Beside the server fields it carries a locally
 * set row type and sub-header title, so one list can mix header, sub-header and item rows. Extra
 * data arrives as a raw JSON string and is parsed on demand into RewardExtraData, which is then
 * cached in extraData.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Reward: Serializable {

    /**
     * Row type values meant for setRewardType.
     */
    val HEADER = "HEADER"
    val SUB_HEADER = "SUB_HEADER"
    val ITEM = "ITEM"

    /**
     * Payment method values; when the JSON omits PaymentMethod, the POINT default stays.
     */
    val POINT_PAYMENT_METHOD = "POINT"
    val CURRENCY_PAYMENT_METHOD = "CURRENCY"

    @SerializedName("RewardID")
    var id: String = ""
    @SerializedName("AppID")
    var appID: String = ""
    @SerializedName("PaymentMethod")
    var paymentMethod: String? = POINT_PAYMENT_METHOD
    @SerializedName("Featured")
    var isFeatured: Boolean = false
    @SerializedName("Activated")
    var isActive: Boolean = false
    @SerializedName("PointValue")
    var points: Long = 0
    @SerializedName("MaxRedemptionsPerUser")
    var maxRedemptionPerUser: Long? = 0
    @SerializedName("MaxRedemptionsPerTransaction")
    var maxRedemptionPerTrans: Long? = 0
    @SerializedName("ItemsRemaining")
    var itemsRemaining: Long = 0
    @SerializedName("RedemptionMethod")
    var redemptionMethod: String = ""
    @SerializedName("RedemptionAutoNotify")
    var redemptionDefaultEmail: String = ""
    @SerializedName("Name")
    var name: String = ""
    @SerializedName("Description")
    var description: String = ""
    @SerializedName("UserInstructions")
    var instructions: String = ""
    @SerializedName("StartTime")
    var startTime: Long = 0
    @SerializedName("EndTime")
    var endTime: Long = 0
    @SerializedName("AvailableAtTiers")
    var availableTiers: List<String>? = emptyList()
    @SerializedName("Price")
    var price: Double = 0.0
    @SerializedName("CurrencyCode")
    var currencyCode: String? = "USD"
    @SerializedName("LastUpdateTime")
    var lastUpdatedTime: Long = 0
    @SerializedName("Category")
    var category: String? = ""
    @SerializedName("EventTitle")
    var eventTitle: String = ""
    @SerializedName("EventDate")
    var eventDate: String? = ""

    @SerializedName("IsExclusive")
    var isExclusive: Boolean = false

    @SerializedName("ExtraData")
    var extraDataJSONString: String? = ""
    /**
     * Cache for the parsed extra data, written by getExtraData(String?).
     */
    var extraData: RewardExtraData? = null

    /**
     * Parses the given string and stores the result in extraData. On null or empty input it parses
     * nothing and returns whatever extraData already holds, which starts as null.
     */
    fun getExtraData (jsonString: String?): RewardExtraData? {
        if (!jsonString.isNullOrEmpty()) {
            extraData = Gson().fromJson(jsonString, RewardExtraData::class.java)
        }
        return extraData
    }

    @SerializedName("MinimumBid")
    var minimumBid: Long? = 0
    @SerializedName("StartingBid")
    var startingBid: Long? = 0
    @SerializedName("CurrentBid")
    var currentBid: Long? = 0
    @SerializedName("CurrentUserBid")
    var currentUserBid: Long? = 0
    @SerializedName("BidIncrement")
    var bidIncrement: Long? = 0
    @SerializedName("TimeLeft")
    var timeLeft: Long? = 0
    @SerializedName("ButtonTitle")
    var buttonLabel: String? = ""


    //holds the type of current reward item
    var type: String? = ITEM

    //holds the title for subHeader
    var headerTitle: String? = ""

    /**
     * set the type of this view
     */
    fun setRewardType(_type: String?) {
        type = _type
    }

    /**
     * set the header title
     */
    fun setRewardSubHeader(_headerTitle: String?) {
        headerTitle = _headerTitle
    }
}
