package com.dranotix.purchase;

/**
 * The host app's sign-in for the buying flow; it answers through TicketmasterPurchase.onOAuthAvailable
 * or onOAuthUnavailable.
 */
public interface OAuthListener {
}
