/*
 * Stateless class whose injectable no-argument constructor lets Dagger create it.
 */
package com.torsano.home2;

import javax.inject.Inject;

public final class DefaultConstructed {

    @Inject
    public DefaultConstructed() {
    }
}
