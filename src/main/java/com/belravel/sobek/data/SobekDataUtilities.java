package com.belravel.sobek.data;

import com.belravel.sobek.data.xjc.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for Sobek data structures.
 */
public class SobekDataUtilities {
    /** Creates a list of Tag objects from the specified map of tags. */
    public static List<Tag> buildTags(Map<String, String> tags) {
        // Order follows the map's own iteration order; a null map throws.
        return buildTags(tags.entrySet());
    }

    /** Creates a list of Tag objects from the specified collection of tags. */
    public static List<Tag> buildTags(Collection<Map.Entry<String, String>> tags) {
        // Presized to the entry count because fillTags adds exactly one Tag per entry.
        List<Tag> ret = new ArrayList<Tag>(tags.size());
        fillTags(ret, tags);
        return ret;
    }

    /** Adds the tags present in the specified map to the tags list. */
    public static void fillTags(List<Tag> dstTagList, Map<String, String> srcTags) {
        fillTags(dstTagList, srcTags.entrySet());
    }

    /** Adds the tags present in the specified collection to the tags list. */
    public static void fillTags(List<Tag> dstTagList, Collection<Map.Entry<String, String>> srcTags) {
        // Appends without checking for existing keys, so repeated calls can leave duplicate keys
        // in the list.
        for (Map.Entry<String, String> tag : srcTags) {
            Tag xtag = new Tag();
            xtag.setKey(tag.getKey());
            xtag.setValue(tag.getValue());
            dstTagList.add(xtag);
        }
    }
}
