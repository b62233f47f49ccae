package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * Per-user state records, keyed by YinzId.
 */
public class UserStateRecords extends HashMap<String, UserStateRecord> {
}
