/*
 * Looks up one id through the delegate and reports the result to a caller-supplied consumer as a
 * Response. The request carries its own callback, which turns a non-blank instance into an
 * info-action builder and a blank one into an error message.
 */
package com.dranotix.presencesdk.cynetor

import androidx.core.util.Consumer
import com.dranotix.presencesdk.CyneTorDelegate

internal class CyneTorRepository(
        private val cyneTorDelegate: CyneTorDelegate
) {
    fun fetch(id: String, consumer: Consumer<Response>) {
        val mappingData = CyneTorDelegate.MappingData.Builder(
                listOf(id),
                Consumer<CyneTorDelegate.CyneTorMappingsResponse> { cyneTorMappingsResponse ->
                    val resolvedCyneTorMappingsResponse = if (cyneTorMappingsResponse!!.instance.isNotBlank()) {
                        cyneTorMappingsResponse
                    } else {
                        null
                    }

                    if (resolvedCyneTorMappingsResponse != null) {
                        val infoActionBuilder = CyneTorDelegate.InfoAction.Builder(
                                cyneTorMappingsResponse.instance
                        )
                        consumer.accept(Response(infoActionBuilder, null))
                    } else {
                        consumer.accept(Response(null, "No response"))
                    }
                }
        ).build()
        cyneTorDelegate.retrieveExternalVenueMapping(mappingData)
    }

    /**
     * Fetch sets exactly one of the two fields.
     */
    internal class Response(
            val infoActionBuilder: CyneTorDelegate.InfoAction.Builder?,
            val error: String?
    )
}
