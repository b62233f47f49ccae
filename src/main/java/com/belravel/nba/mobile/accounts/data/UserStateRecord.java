/*
 * Serializable record of one user's onboarding state: two flags about seeing and linking TM, plus
 * a terms-and-conditions state for each SSO feature type. Any feature type that was never recorded
 * reads as not seen and not accepted.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;
import java.util.HashMap;

public class UserStateRecord implements Serializable {
    public boolean hasSeenTM;
    public boolean hasLinkedTM;

    /**
     * The constructor assigns a new map here again, so this initializer never gives the final
     * value.
     */
    public HashMap<SSOConfigData.SSOFeatureType, TermsState> termsAndConditionsMap = new HashMap<>();  // Map of feature type to Terms State

    public static class TermsState implements Serializable {
        public boolean hasAccepted;
        public boolean hasSeen;

        /**
         * The arguments are in the order seen, then accepted, the reverse of the field order.
         */
        public TermsState(boolean seen, boolean accepted) {
            hasAccepted = accepted;
            hasSeen = seen;
        }
    }

    public UserStateRecord() {
        termsAndConditionsMap = new HashMap<>();
    }

    /**
     * Replaces any earlier state for this type; the two flags are not merged with the old ones.
     */
    public void updateTnCs(SSOConfigData.SSOFeatureType mType, boolean hasSeen, boolean hasAccepted) {
        termsAndConditionsMap.put(mType, new TermsState(hasSeen, hasAccepted));
    }

    public boolean hasAcceptedTnCs(SSOConfigData.SSOFeatureType tncType) {
        TermsState tState = termsAndConditionsMap.get(tncType);
        if (tState == null) {
            return false;
        }

        return tState.hasAccepted;
    }


    public boolean hasSeenTnCs(SSOConfigData.SSOFeatureType tncType) {
        TermsState tState = termsAndConditionsMap.get(tncType);
        if (tState == null) {
            return false;
        }

        return tState.hasSeen;
    }
}
