/*
 * Static helpers for auth tokens whose expiry arrives as a numeric string: debug logging of token
 * and expiry, two validity checks that compare the parsed expiry in milliseconds with now, and
 * conversion of a relative lifetime into an absolute timestamp. Unparseable expiries are caught
 * and end as zero, an empty string or false.
 */
package com.belravel.nba.mobile.accounts;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AccountUtils {

    public static void printAuthData(String type, String token, String expirationStr, boolean absolute) {
        if(!DLog.LOGGING)
            return;

        DLog.v("YCAuth", "Printing " + type + " auth data:\nAccess token: " + token);
        if (expirationStr == null || expirationStr.length() == 0) {
            DLog.v("YCAuth", "Expiration: Invalid");
            return;
        }

        // A value that fails to parse stays 0 and is then reported as invalid, the same as an
        // empty string.
        long expirationTime = 0;
        try {
            expirationTime = Long.parseLong(expirationStr);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        if (expirationTime == 0) {
            DLog.v("YCAuth", "Expiration: Invalid");
            return;
        }

        // An absolute value is taken as epoch seconds and scaled to milliseconds, e.g. 1500000000
        // becomes 1500000000000; otherwise it is used as milliseconds as given.
        if (absolute)
            expirationTime *= 1000;

        Date date = new Date();
        date.setTime(expirationTime);
        String expirationDate = "";
        String expirationHour = "";
        try {
            expirationDate = DateFormatter.formatDate(date, true);
            expirationHour = DateFormatter.formatTime(date, true);
        } catch (ParseException e) {
        }
        DLog.v("YCAuth", "Expiration: " + expirationTime + " " + expirationDate + " " + expirationHour);
    }

    public static boolean isSessionValid(String token, String expirationStr) {

        boolean isValid = false;

        if (token == null || token.length() == 0 || expirationStr == null || expirationStr.length() == 0) {
            isValid = false;
        } else {
            // A parse failure leaves 0, the start of the epoch, which is before now, so the
            // session is reported invalid.
            long expirationTime = 0;
            try {
                expirationTime = Long.parseLong(expirationStr);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }

            // the offset shouldnt matter...
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Calendar expirationCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Date expirationDate = new Date(expirationTime);
            expirationCal.setTime(expirationDate);

            boolean isTokenAvailable = token != null;
            isValid = isTokenAvailable && expirationCal.after(currentTime);
        }

        return isValid;
    }

    public static String absoluteExpiration(String expiration, boolean isExpirationInMillis) {
        long expirationMillis = 0;
        try {
            expirationMillis = Long.parseLong(expiration);
            if (!isExpirationInMillis) {
                expirationMillis = expirationMillis * 1000;
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return "";
        }
        // Seconds are scaled up, added to now and divided back, e.g. "3600" gives the current
        // epoch second plus 3600; milliseconds are just added to now. Null or unparseable input
        // yields an empty string.
        return String.valueOf(isExpirationInMillis ? (expirationMillis + System.currentTimeMillis()) : (expirationMillis + System.currentTimeMillis()) / 1000);
    }

    public static boolean isTokenValid(String token, String expiration) {
        if (TextUtils.isEmpty(token)){
            return false;
        }

        try {
            // Expiration must be absolute epoch milliseconds; null or unparseable input is caught
            // below and yields false.
            Long expirationMils = Long.parseLong(expiration);
            if (expirationMils > System.currentTimeMillis())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
