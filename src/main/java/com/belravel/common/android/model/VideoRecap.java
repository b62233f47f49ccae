/*
 * Reads the Id and Url children in its constructor and derives available from the URL once.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The video recap of a game (node VideoRecap: Id, Url); available when it has a video URL.
 */
public class VideoRecap implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String video_url;
    public boolean available;

    public VideoRecap(Node node) {
        id = node.getTextForChild("Id");
        video_url = node.getTextForChild("Url");
        // TextUtils.isEmpty treats null and empty alike, so available is false either way; it is
        // not recomputed if video_url changes later.
        available = !TextUtils.isEmpty(video_url);
    }
}
