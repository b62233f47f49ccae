/*
 * Describes one onboarding page as plain public fields filled from an XML config node. create
 * copies the Id attribute and the text of named child elements, converts the Action text to a
 * PageActionType through fromString, and records the position the caller passes in.
 */
package com.belravel.common.android.onboarding;

import com.belravel.common.android.xml.Node;

/**
 * Simple struct for the info about the Onboarding page
 */
public class OnboardingPage {

    //Possible page types
    public enum PageActionType {
        SUBSCRIPTION,
        DISPLAY_ONLY,
        PUSH,
        GIMBAL,
        LOCATION,
        MICROPHONE,
        OPEN_URL,
        NEXT_PAGE,
        END_ONBOARDING,
        BEACON;

        /**
         * Matches the exact, case-sensitive constant name and returns null for any other text,
         * including null.
         */
        static public PageActionType fromString(String string){
            for (PageActionType type : PageActionType.values()) {
                if(type.name().equals(string)){
                    return type;
                }
            }
            return null;
        }
    }

    public String id; //key used when storing viewed pages

    //info
    public PageActionType action;
    /**
     * The raw Action text, kept beside the parsed action so that text which maps to no constant
     * can still be matched by lookups.
     */
    public String actionString;
    public String imageUrl;
    public String title;
    public String description;
    public String instructions;
    public String actionButtonTitle;
    public String skipButtonTitle;
    public String termsTitle;
    public String termsLink;
    public int pageNumber; //starts from 0
    public String url;

    // Builds a page from its XML config node
    public static OnboardingPage create(Node node, int pageNumber) {
        OnboardingPage pageInfo = new OnboardingPage();
        pageInfo.id = node.getAttributeWithName("Id");
        pageInfo.actionString = node.getTextForChild("Action");
        pageInfo.action = PageActionType.fromString(node.getTextForChild("Action"));
        pageInfo.imageUrl = node.getTextForChild("ImageUrl");
        pageInfo.title = node.getTextForChild("Title");
        //replace("\\n","\n") - in case the text has \n in it
        pageInfo.description = node.getTextForChild("Description").replace("\\n","\n");
        pageInfo.instructions = node.getTextForChild("Instructions");
        pageInfo.actionButtonTitle = node.getTextForChild("ActionButtonTitle");
        pageInfo.skipButtonTitle = node.getTextForChild("SkipButtonTitle");
        pageInfo.termsTitle = node.getTextForChild("TermsButtonTitle");
        pageInfo.termsLink = node.getTextForChild("TermsUrl");
        // The loader passes the index among all Item nodes, counting filtered ones, so page
        // numbers can skip values.
        pageInfo.pageNumber = pageNumber;
        pageInfo.url = node.getTextForChild("URL");

        return pageInfo;
    }


}
