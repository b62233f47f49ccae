/*
 * Holds one log record's time, section, group and tags as a serializable bean.
 */
package com.belravel.sobek.data.xjc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tracker observation: when (epoch ms), which tracker section and group, and its tags.
 */
public class LogEntry implements Serializable {

    private final static long serialVersionUID = 1L;
    protected long timestamp;
    protected String section;
    protected String group;
    protected List<Tag> tag;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String value) {
        this.section = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String value) {
        this.group = value;
    }

    /**
     * Creates the list on first use, so it never returns null; callers add tags to the returned
     * list directly, as there is no setter.
     */
    public List<Tag> getTag() {
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return this.tag;
    }

}
