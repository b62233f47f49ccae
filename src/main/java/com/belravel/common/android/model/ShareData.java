/*
 * Four read-only accessors that sharing code can call on any item type that implements them.
 */
package com.belravel.common.android.model;

/**
 * An item that can be shared: its id, headline, image and social share settings.
 */
public interface ShareData {
    String getId();
    String getHeadline();
    String getImageUrl();
    SocialShareData getSocial();
}
