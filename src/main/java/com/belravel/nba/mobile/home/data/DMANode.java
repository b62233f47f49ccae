/*
 * Builds DMA settings from an XML node: the Enabled attribute, the URL, access token and game id
 * child texts, and the Value attribute of each FormFactor.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DMANode {
    public boolean isEnabled;
    public String url;
    public String accessToken;
    public String currentGameId;
    public List<String> formFactors;
    public Date startTime;
    public Date endTime;

    public DMANode(Node parent){
        isEnabled = parent.getBooleanAttributeWithName("Enabled");
        url = parent.getTextForChild("URL");
        accessToken = parent.getTextForChild("AccessToken");
        currentGameId = parent.getTextForChild("CurrentGameId");

        Node formFactorNode = parent.getChildWithName("FormFactors");
        // The list is rebuilt per instance in document order and is empty when there are no
        // FormFactor children; the constructor leaves startTime and endTime null.
        formFactors = new ArrayList<>();
        for(Node formFactor : formFactorNode.getChildrenWithName("FormFactor")){
            formFactors.add(formFactor.getAttributeWithName("Value"));
        }
    }
}
