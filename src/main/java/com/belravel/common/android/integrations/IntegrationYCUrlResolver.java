package com.belravel.common.android.integrations;

import com.belravel.common.android.util.AbstractYcUrlResolver;

/**
 * A link resolver that an integration (e.g. the ticket wallet) registers with the app's resolver,
 * for features that the app's own resolvers defer to integrations.
 */
public abstract class IntegrationYCUrlResolver extends AbstractYcUrlResolver {
}
