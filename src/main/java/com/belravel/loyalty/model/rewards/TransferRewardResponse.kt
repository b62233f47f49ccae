/*
 * Gson-mapped result of a reward transfer, reporting whether the transfer can be claimed,
 * accepted, transferred or retracted, plus a message and the transfer UUID.
 */
package com.belravel.loyalty.model.rewards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TransferRewardResponse : Serializable {
    /**
     * The four flags are nullable Booleans, so null (field absent) stays distinct from false, and
     * callers must handle all three states.
     */
    @SerializedName("Claimable")
    var isClaimable: Boolean? = null
        private set

    @SerializedName("Acceptable")
    var isAcceptable: Boolean? = null
        private set

    @SerializedName("Transferable")
    var isTransferable: Boolean? = null
        private set

    @SerializedName("Retractable")
    var isRetractable: Boolean? = null
        private set

    @SerializedName("Message")
    val message: String = ""

    @SerializedName("TransferUuid")
    var transferId: String? = null
        private set
}
