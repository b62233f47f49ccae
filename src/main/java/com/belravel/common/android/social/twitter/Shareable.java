/*
 * Implementations carry out the share for each destination the user can choose.
 */
package com.belravel.common.android.social.twitter;

/**
 * Something the share popup can share, by each of its choices.
 */
public interface Shareable {
    void shareOnFacebook();
    void shareInEmail();
    void shareInTextMessage();
    void systemShare();
}
