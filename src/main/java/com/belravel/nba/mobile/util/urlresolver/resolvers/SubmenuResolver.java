/*
 * Opens SubMenuActivity for SUBMENU and WEB_SUBMENU links, passing the parsed title, the url as
 * the submenu's config file location, and the major analytics resource.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.SubMenuActivity;

public class SubmenuResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "SUBMENU", "WEB_SUBMENU" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);

        Intent intent = new Intent(context, SubMenuActivity.class);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("submenu activity extra title", title);
        // The parsed url is sent as the config file extra only when it is non-empty, whereas the
        // major resource is always put.
        if (!TextUtils.isEmpty(this.url))
            intent.putExtra("submenu activity extra config file", this.url);

        intent.putExtra("submenu activity extra analytics major res", majorResource);
        return intent;
    }
}
