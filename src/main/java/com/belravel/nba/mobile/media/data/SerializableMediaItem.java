/*
 * Holds the plain fields of a MediaItem in a Serializable object, copying each field from a
 * MediaItem or leaving all of them unset when built from a Node.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class SerializableMediaItem implements Serializable {
    private static final long serialVersionUID = 2575127344923817226L;
    public MediaItem.Type type;
    public String title, description, date, url, thumbUrl, id, socialUrl, timestamp, CMSId;

    public SerializableMediaItem(Node n) {

    }

    /**
     * Each field is assigned from the item's field of the same name, so the strings are shared
     * with the source item.
     */
    public SerializableMediaItem(MediaItem item) {
        type = item.type;
        title = item.title;
        description = item.description;
        date = item.date;
        url = item.url;
        thumbUrl = item.thumbUrl;
        id = item.id;
        socialUrl = item.socialUrl;
        timestamp = item.timestamp;
        CMSId = item.CMSId;
    }
}
