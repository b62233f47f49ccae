/*
 * Resolves MESSAGE_CENTER links to the message center screen with no extras; the link is not
 * parsed because nothing from it is read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gimbal.MessageCenterActivity;

public class MessageCenterResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"MESSAGE_CENTER"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        return new Intent(context, MessageCenterActivity.class);
    }
}
