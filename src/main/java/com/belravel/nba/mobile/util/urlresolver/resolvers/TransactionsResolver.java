/*
 * Maps the TRANSACTIONS and TRANSACTION_LIST features to an Intent for
 * RedesignTransactionsActivity. It adds the parsed title only when one is present.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.transactions.view.RedesignTransactionsActivity;

public class TransactionsResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent intent = new Intent(context, RedesignTransactionsActivity.class);
        // With no title, the extra is left out entirely, so the activity cannot tell an empty
        // title from a missing one.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title extra", title);
        }
        return intent;
    }

    @Override
    public String[] getFeatures() { return new String[] { "TRANSACTIONS", "TRANSACTION_LIST" }; }
}
