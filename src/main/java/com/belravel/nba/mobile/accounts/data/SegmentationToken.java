package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Token read from the Segmentation service, with its issue time and refresh interval.
 *
 */
public class SegmentationToken implements SSOResource {
    String Token;   // Token child nodes
    long IssueTime; // Epoch time in ms
    long RefreshInterval; // Interval at which Token should be refreshed in ms

    /**
     * Gets the token string
     *
     * @return Segmentation Token string
     */
    public String getToken() {
        return Token;
    }

    /**
     * Time in system time in milliseconds when the token issue is issued to the device
     *
     * @return Timestamp for when token is issued
     */
    public long getIssueTime() {
        return IssueTime;
    }

    /**
     * Time in milliseconds when the token should be refreshed
     *
     * @return Interval when token should be renewed
     */
    public long getRefreshInterval() {
        return RefreshInterval;
    }

    /**
     * Creates a Token object from a passed in Node, generally appended from the Segmentation service or received from
     * other data sources
     *
     * @param tokenNode XML node parsed to generate the token
     */
    public SegmentationToken(Node tokenNode) {
        // A null node throws here.
        Token = tokenNode.getTextForChild("Token");
        // IssueTime and RefreshInterval stay 0 when their child is absent; the defaults of now and
        // 30000 ms apply only when the child exists but cannot be read as a long.
        if (tokenNode.hasChildWithName("IssueTime")) {
            IssueTime = tokenNode.getLongChildWithName("IssueTime", System.currentTimeMillis());
        }

        if (tokenNode.hasChildWithName("RefreshInterval")) {
            RefreshInterval = tokenNode.getLongChildWithName("RefreshInterval", 30000L);
        }
    }
}
