/*
 * Builds the registration screen intent for YC_AUTH_SIGNUP urls. resolve first picks a workflow
 * type from flowType. viewID then chooses between the loyalty sign-up screen and the general
 * account registration screen. Either one receives the workflow returned by
 * BelravelAccountManager.getWorkflow.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.LoyaltySignUpActivity;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;

public class AuthSignupResolver extends AbstractYcUrlResolver
{

    private static final String FEATURE_PARAM = "featureID";

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        Intent intent = null;

        // flowType names a WorkflowType constant; a missing or unknown value falls back to the
        // standard registration workflow.
        String flowType = ycUrl.getQueryParameter("flowType");
        SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.BELRAVEL_REGISTER;
        if (!TextUtils.isEmpty(flowType)) {
            try {
                // valueOf needs the exact constant name. A flowType equal to BELRAVEL_REGISTER
                // matches, while a lowercase spelling of it throws and is caught below.
                workflowType = SSOConfigData.WorkflowType.valueOf(flowType);
            } catch (IllegalArgumentException e) {
                // not a workflow name: the standard registration workflow stays
            }
        }
        String viewId = ycUrl.getQueryParameter("viewID");
        String featureUrl = ycUrl.getQueryParameter("featureYCUrl");
        DLog.v("SSO|SignUp", "Flow type from ycurl :" + flowType);
        if(!TextUtils.isEmpty(viewId)) {
            // viewID is matched case-insensitively, so LoyaltySignUpFlow and loyaltysignupflow
            // both pick the loyalty screen. Any other non-empty value takes the default branch.
            switch (viewId.toLowerCase())
            {
                case "loyaltysignupflow":
                    intent = new Intent(context, LoyaltySignUpActivity.class);
                    // Each target screen gets the workflow under its own extra key, so the loyalty
                    // and general branches use different key strings.
                    intent.putExtra("Loyalty registration workflow",
                            BelravelAccountManager.getWorkflow(workflowType));
                    // The feature url travels only when present, wrapped as a YCUrl; the general
                    // registration branches never carry it.
                    if(!TextUtils.isEmpty(featureUrl)){
                        intent.putExtra("Loyalty registration feature url", new YCUrl(featureUrl));
                    }
                    break;
                default:
                    intent = new Intent(context, YCRegisterAccountActivity.class);
                    intent.putExtra("belravel registration workflow",
                            BelravelAccountManager.getWorkflow(workflowType));
                    break;
            }
        }else{
            // An absent or empty viewID builds the same intent as an unrecognised one.
            intent = new Intent(context, YCRegisterAccountActivity.class);
            intent.putExtra("belravel registration workflow",
                    BelravelAccountManager.getWorkflow(workflowType));
        }

        return intent;

    }


    @Override
    public String[] getFeatures() {
        return new String[]{"YC_AUTH_SIGNUP"};
    }

}
