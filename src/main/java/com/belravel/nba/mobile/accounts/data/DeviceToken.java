/*
 * Copies the Token and ExpireTime child texts into public fields at construction; the expiry stays
 * an unparsed string.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The anonymous device token of POST /devicetoken.
 */
public class DeviceToken implements SSOResource {
    public String deviceToken;
    public String expireTime;

    public DeviceToken(Node node) {
        deviceToken = node.getTextForChild("Token");
        expireTime = node.getTextForChild("ExpireTime");
    }
}
