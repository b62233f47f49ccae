/*
 * Turns an auth ticket and its expiration string into one record holding the expiry in four views:
 * relative or absolute, in seconds or milliseconds. The two flags pick which view the string is,
 * and the others are worked out from it. A relative value is turned into an absolute one through
 * AccountUtils.absoluteExpiration. Any expiry that fails to parse becomes 0 rather than throwing.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;

/**
 * Wrapper for expiration date, time since epoch etc of an authorization token
 *
 */
public class AuthTicketInfo implements SSOResource, Serializable {

    private static final long serialVersionUID = 872208371399372866L;
    
    public String expiration_rel_string;
    public long expiration_rel_secs;
    public long expiration_rel_millis;	
    public String expiration_abs_string;
    public long expiration_abs_secs;
    public long expiration_abs_millis;
    public String ticket;
    public final boolean accountCreated;

    /**
     * Shortcut for the common case: the expiration is read as relative milliseconds.
     */
    public AuthTicketInfo(String ticket, String expiration_rel_string, boolean accountCreated) {
        this(ticket, expiration_rel_string, true, true, accountCreated);
    }
	
	/**
	 * Construct AuthTicketInfo object based on ticket and related expiration info
	 * @param ticket authorization token
	 * @param expiration expiration date string
	 * @param isExpirationInMillis expiration time(s) in milli ticks
	 * @param isExpirationRelative set true if epoch ticks are relative time from some reference, otherwise absolute ticks since epoch
	 * @param accountCreated whether an account was created
	 */
	public AuthTicketInfo(String ticket, String expiration, boolean isExpirationInMillis, boolean isExpirationRelative, boolean accountCreated)
	{
        this.accountCreated = accountCreated;
        this.ticket = ticket;

        DLog.v("YCAuth", "YCAccountManager AuthTicketInfo: ticket: "+ticket+"\nExpiration: "+expiration+"\nmillis: "+isExpirationInMillis+"\nrelative: "+isExpirationRelative);

        // With a null or empty expiration, only the matching string field is set (to that same
        // null or empty value). Every numeric field keeps its default of 0, and the other string
        // stays null.
        if (expiration == null || expiration.length() == 0) {

            if (isExpirationRelative) {

                expiration_rel_string = expiration;
            } else {

                expiration_abs_string = expiration;
            }
            return;
        }

        if (isExpirationInMillis) {

            if (isExpirationRelative) {

                expiration_rel_string = expiration;

                // Example: "90000" gives rel_millis 90000 and rel_secs 90. Text that isn't a
                // number logs a stack trace and leaves both at 0.
                try { expiration_rel_millis = Long.parseLong(expiration); } catch (NumberFormatException e) { expiration_rel_millis = 0; e.printStackTrace(); }
                this.expiration_rel_secs = expiration_rel_millis/1000;

                // The derived absolute string is parsed as milliseconds just below. If it isn't
                // numeric, abs_millis and abs_secs fall back to 0.
                this.expiration_abs_string = AccountUtils.absoluteExpiration(expiration_rel_string, true);

                try { expiration_abs_millis = Long.parseLong(expiration_abs_string); } catch (NumberFormatException e) { expiration_abs_millis = 0; e.printStackTrace(); }
                // Integer division truncates, so 1999 ms becomes 1 second.
                this.expiration_abs_secs = expiration_abs_millis/1000;


            } else {

                expiration_abs_string = expiration;

                try { expiration_abs_millis = Long.parseLong(expiration); } catch (NumberFormatException e) { expiration_abs_millis = 0; e.printStackTrace(); }
                this.expiration_abs_secs = expiration_abs_millis/1000;

            }

        } else {

            if (isExpirationRelative) {

                expiration_rel_string = expiration;

                // Seconds branch: "120" gives rel_secs 120 and rel_millis 120000. The absolute
                // value that follows is read as seconds, not milliseconds.
                try { expiration_rel_secs = Long.parseLong(expiration); } catch (NumberFormatException e) { expiration_rel_secs = 0; e.printStackTrace(); }
                this.expiration_rel_millis = expiration_rel_secs*1000;

                this.expiration_abs_string = AccountUtils.absoluteExpiration(expiration_rel_string, false);

                try { expiration_abs_secs = Long.parseLong(expiration_abs_string); } catch (NumberFormatException e) { expiration_abs_secs = 0; e.printStackTrace(); }
                this.expiration_abs_millis = expiration_abs_secs*1000;


            } else {

                expiration_abs_string = expiration;

                try { expiration_abs_secs = Long.parseLong(expiration); } catch (NumberFormatException e) { expiration_abs_secs = 0; e.printStackTrace(); }
                this.expiration_abs_millis = expiration_abs_secs*1000;

            }
        }
	}
}
