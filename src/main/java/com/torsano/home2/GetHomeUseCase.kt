/*
 * Wraps the home repository, whose API HomeCollectionsFetch calls through this holder.
 */
package com.torsano.home2

import com.torsano.providers.HomeRepository
import javax.inject.Inject

class GetHomeUseCase @Inject constructor(
    val homeRepo: HomeRepository
) {
}
