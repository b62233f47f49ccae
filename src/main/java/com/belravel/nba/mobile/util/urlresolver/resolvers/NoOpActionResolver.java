/*
 * Resolver under the NO_OP name. Its resolve ignores both the link and the context and always
 * returns null, so resolving such a link does nothing beyond being matched.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Action that does nothing: a known action name, so the link counts as supported and no home
 * screen is opened for it, and a null intent, so nothing is launched.
 */
public class NoOpActionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "NO_OP" };
    }
}
