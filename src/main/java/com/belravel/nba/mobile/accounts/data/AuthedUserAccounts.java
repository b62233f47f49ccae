package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;

import java.util.HashSet;

/**
 * The account types linked to the signed-in YC account; each type once.
 */
public class AuthedUserAccounts extends HashSet<AuthenticationType> {
}
