/*
 * The constants carry no fields or methods; only their names and declaration order set them apart,
 * so AUTHENTICATE has ordinal 0.
 */
package com.belravel.nba.mobile.accounts.api;

/**
 * The kinds of SSO requests; callbacks switch on them.
 */
public enum AccountRequestType {
    AUTHENTICATE,
    REGISTER,
    AVAILABLE,
    VERIFY,
    GET_ACCOUNT_LINKAGES,
    LINK_ACCOUNT,
    UNLINK_ACCOUNT,
    GET_PROFILE_SEGMENT,
    UPDATE_PROFILE_SEGMENT,
    GET_COMBINED_PROFILE,
    GET_SEAT_INFO,
    PW_RESET_BEGIN,
    PW_RESET_VALIDATE,
    PW_RESET_END,
    GET_YC_DEVICE_TOKEN,
    CARRIER_CHECK,
    SEGMENTATION
}
