/*
 * A LoggingService subtype whose empty injectable constructor lets Dagger create it directly.
 */
package com.torsano.config;

import javax.inject.Inject;

public final class DefaultConfig extends LoggingService {
  @Inject
  public DefaultConfig() {

  }
}
