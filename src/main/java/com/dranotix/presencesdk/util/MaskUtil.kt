/*
 * Masks a member's email and member ID in place unless either CommonUtils app check passes. Each
 * masker keeps only a few edge characters, and returns a fixed or empty string when the input is
 * short or malformed.
 */
package com.dranotix.presencesdk.util

import android.content.Context

import com.dranotix.presencesdk.login.UserInfoManager

internal object MaskUtil {
    fun getMaskedMemberInfoIfNeeds(context: Context, memberInfo: UserInfoManager.MemberInfo) =
        if (!CommonUtils.checkIfTmApp(context) && !CommonUtils.checkIfLnApp(context)) {
            // apply changes the passed object and returns that same object, so the caller's
            // MemberInfo itself now holds the masked values.
            memberInfo.apply {
                email = maskEmailAddress(email)
                memberId = maskMemberId(memberId)
            }
        } else {
            memberInfo
        }

    fun maskEmailAddress(email: String): String {
        // Input with no '@' or with more than one yields "", as does an empty username or domain.
        return when (val emailList = email.split("@")) {
            is List<String> -> {
                if (emailList.size == 2) {
                    val username = emailList[0]
                    val domain = emailList[1]
                    if (username.isNotEmpty() && domain.isNotEmpty()) {
                        when {
                            username.length < 2 -> "*@$domain"
                            username.length < 6 -> "${username.first()}***${username.last()}@$domain"
                            else -> {
                                val firstThreeDigits = username.substring(0, 3)
                                val lastThreeDigits = username.substring(username.length - 3)
                                "$firstThreeDigits***$lastThreeDigits@$domain"
                            }
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            else -> {
                ""
            }
        }
    }

    fun maskMemberId(memberId: String): String {
        return when {
            // Empty and one-character IDs all map to the same constant, so the output does not
            // depend on the input.
            memberId.length < 2 -> {
                "****1"
            }
            // "1234" becomes "****34"; "123456" falls to the next branch and becomes "****3456".
            memberId.length <= 4 -> {
                // memberId has at most 4 characters
                // Show last 2 digits of MemberID prepending ****
                "****${memberId.substring(memberId.length - 2)}"
            }
            memberId.length < 8 -> {
                // memberId is less than 8 characters
                // Show last 4 digits of MemberId prepending ****
                "****${memberId.substring(memberId.length - 4)}"
            }
            // Reached only at eight or more characters, and inner segments stay visible:
            // "abcd.efgh.ijkl" becomes "****.efgh.****", while "123456789" below becomes
            // "1234****6789".
            memberId.contains('.') -> {
                // Contains dots
                // Mask the part before the first dot and the part after the last dot
                memberId
                    .replaceBefore('.', "****")
                    .replaceAfterLast('.', "****")
            }
            else -> {
                // Contains no dot
                // Show first and last 4 digits of MemberID
                "${memberId.substring(0, 4)}****${memberId.substring(memberId.length - 4)}"
            }
        }
    }
}
