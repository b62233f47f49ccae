/*
 * Reads a media button's title from its Title child and wraps the text of its URL child in a
 * YCUrl. The YCUrl is built when the node is read.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A watch or listen button of the box score (WatchButton / ListenButton node): its title and link.
 */
public class MediaButton implements Serializable {

    private static final long serialVersionUID = 8312940517764420118L;

    public String title;
    public YCUrl ycUrl;

    public MediaButton(Node xml) {
        this.title = xml.getTextForChild("Title");
        this.ycUrl = new YCUrl(xml.getTextForChild("URL"));
    }
}
