/*
 * Builds an intent for EmojiSelectionActivity when an "EMOJI" feature URL arrives. The incoming
 * URL is never read; the only data passed along is a config server address taken from app
 * resources.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nbamoji.EmojiSelectionActivity;

public class EmojiResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {

        Intent emojiIntent = new Intent(context, EmojiSelectionActivity.class);

        // The address comes from the config_base_url string resource, not from the URL, so every
        // emoji link opens with the same configuration.
        String configUrl = context.getResources().getString(R.string.config_base_url);
        emojiIntent.putExtra("YinzEmoji Config Server URL", configUrl);

        return emojiIntent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"EMOJI"};
    }
}
