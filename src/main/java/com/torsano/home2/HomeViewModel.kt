package com.torsano.home2

import javax.inject.Inject

/**
 * Injected holder for the home use case, with no behavior of its own.
 */
class HomeViewModel @Inject constructor(
    val homeUseCase: GetHomeUseCase
) {
}
