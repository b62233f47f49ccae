/*
 * Builds a list of linked account types from the "Link" children of an XML node. A null node gives
 * an empty list.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.ArrayList;

/**
 * List of account types linked to a given login.
 * @see ProfileData
 */
public class LinkedAccounts extends ArrayList<AuthenticationType> implements SSOResource {

    public LinkedAccounts(Node linkNode)
    {
        if (linkNode != null)
        {
            for (Node current : linkNode.getChildrenWithName("Link"))
            {
                String old_type = current.getTextForChild("Type");
                // A "facebook" SubType adds an extra MLSEFACEBOOK entry before the Link's own Type
                // is added, so one Link can give two entries. The list does not remove duplicates.
                if (current.hasChildWithName("SubType") && current.getTextForChild("SubType").equals("facebook")) {
                    super.add(AuthenticationType.fromString("MLSEFACEBOOK"));
                    DLog.v("SSO|YCAuth", "Adding linked account subtype found from /links call: "+current.getTextForChild("SubType"));
                }

                AuthenticationType aType = AuthenticationType.fromString(current.getTextForChild("Type"));
                DLog.v("SSO|YCAuth", "Adding linked account type found from /links call: "+old_type);
                // Types that resolve to NONE are skipped. The MLSEFACEBOOK entry added above goes
                // through no such check.
                if (aType != AuthenticationType.NONE) {
                    super.add(aType);
                }
            }
        }
    }
}
