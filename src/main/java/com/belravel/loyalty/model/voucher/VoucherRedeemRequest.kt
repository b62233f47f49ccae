/*
 * Gson-serialized request to redeem a voucher code, sent under "Pointcode", with codeType
 * defaulting to "keyword".
 */
package com.belravel.loyalty.model.voucher

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VoucherRedeemRequest : Serializable {
    @SerializedName("Pointcode")
    var voucherCode: String? = ""
    @SerializedName("CodeType")
    var codeType: String? = "keyword"
}
