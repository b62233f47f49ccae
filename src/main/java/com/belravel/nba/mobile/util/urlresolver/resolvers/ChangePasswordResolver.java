/*
 * Maps the YC_AUTH_RESET key to the forgot-password activity with a bare intent. The incoming url
 * is never read, so no parameter from it travels with the intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.YCForgotPasswordActivity;

public class ChangePasswordResolver extends AbstractYcUrlResolver {


    @Override
    public String[] getFeatures() {
        return new String[]{"YC_AUTH_RESET"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, YCForgotPasswordActivity.class);

    }

}
