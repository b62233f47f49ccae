/*
 * Turns a YCUrl into an Intent that opens FightSongActivity. The song URL, lyrics URL, page title
 * and song title query parameters are copied into extras only when non-empty, so the activity's
 * own defaults apply otherwise. The song id is always attached. getFeatures names the feature key
 * this resolver answers to.
 */
package com.belravel.nba.mobile.audio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

/**
 * Resolves a YC URL into a FightSong intent
 */

public class FightSongUrlResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        // This is called before the inherited id is read in the log and in the final extra.
        parseYCUrl(ycUrl);
        String songUrl = ycUrl.getQueryParameter("songUrl");

        String lyricsUrl = ycUrl.getQueryParameter("lyricsUrl");
        String pageTitle = ycUrl.getQueryParameter("title");
        String fightSongTitle = ycUrl.getQueryParameter("songTitle");

        DLog.v("FightSong", "songId: " + id +
                " songUrl: " + songUrl +
                " lyricsUrl: " + lyricsUrl +
                " pageTitle: " + pageTitle +
                " songtitle: " + fightSongTitle);


        Intent intent = new Intent(context, FightSongActivity.class);

        // Empty or missing parameters are left out, so the activity keeps songUrl null and falls
        // back to bundled raw audio.
        if (!TextUtils.isEmpty(songUrl)) {
            intent.putExtra(FightSongActivity.EXTRA_SONG_URL, songUrl);
        }

        if (!TextUtils.isEmpty(lyricsUrl)) {
            intent.putExtra(FightSongActivity.EXTRA_LYRICS_URL, lyricsUrl);
        }

        if (!TextUtils.isEmpty(pageTitle)) {
            intent.putExtra(FightSongActivity.EXTRA_PAGE_TITLE, pageTitle);
        }

        if (!TextUtils.isEmpty(fightSongTitle)) {
            intent.putExtra(FightSongActivity.EXTRA_SONG_TITLE, fightSongTitle);
        }

        // Added unconditionally. The activity builds resource names such as "fight_song_" + id
        // from it and reports it to analytics.
        intent.putExtra(FightSongActivity.EXTRA_SONG_ID, id);


        return intent;
    }

    @Override
    public String[] getFeatures() {
        // A single feature key identifies which YC URLs this resolver handles.
        return new String[]{"FIGHT_SONG"};
    }
}
