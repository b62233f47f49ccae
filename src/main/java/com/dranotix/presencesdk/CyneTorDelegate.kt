/*
 * Declares the contract a host implements to resolve external venue mappings and to handle order
 * or wallet actions, along with the immutable request objects passed to it. Each request object is
 * created only through its nested Builder. The Builder's build() passes the Builder itself to a
 * private constructor, which copies the Builder's fields. MappingData pairs the ids to look up
 * with a Consumer typed for CyneTorMappingsResponse, and InfoAction pairs an instance name with an
 * optional action.
 */
package com.dranotix.presencesdk

import androidx.core.util.Consumer

interface CyneTorDelegate {
    class CyneTorMappingsResponse private constructor(
        val id: String,
        val externalRefId: String,
        val instance: String
    ) {
        private constructor(builder: Builder) : this(
            builder.id,
            builder.externalRefId,
            builder.instance
        )

        /**
         * The fields are var so they can be reassigned after construction; build() reads whatever
         * values they hold at that moment.
         */
        class Builder(
            var id: String,
            var externalRefId: String,
            var instance: String) {
            fun build(): CyneTorMappingsResponse {
                if (id == null) id = ""
                if (externalRefId == null) externalRefId = ""
                if (instance == null) instance = ""
                return CyneTorMappingsResponse(this)
            }
        }
    }

    class MappingData private constructor(
        val ids: List<String>,
        val consumer: Consumer<CyneTorMappingsResponse>
    ) {
        private constructor(builder: Builder) : this(builder.ids, builder.consumer)

        /**
         * MappingData keeps the same list reference given here, so changes made later to a mutable
         * list passed in also show through the built object.
         */
        class Builder(val ids: List<String>, val consumer: Consumer<CyneTorMappingsResponse>)
        {
            fun build(): MappingData {
                return MappingData(this)
            }
        }
    }

    /**
     * cyneTorAction stays null unless addCyneTorAction was called before build.
     */
    class InfoAction private constructor(
        val instanceName: String,
        val cyneTorAction: CyneTorAction?
    ) {
        private constructor(builder: Builder) : this(
            builder.instanceName,
            builder.cyneTorAction
        )

        class Builder(val instanceName: String) {
            var cyneTorAction: CyneTorAction? = null

            // Returns the same builder so calls can be chained before build(); calling it again
            // replaces the earlier action.
            fun addCyneTorAction(cyneTorAction: CyneTorAction): Builder {
                this.cyneTorAction = cyneTorAction
                return this
            }

            fun build(): InfoAction {
                return InfoAction(this)
            }
        }
    }

    enum class CyneTorAction {
        ORDER, WALLET
    }

    fun retrieveExternalVenueMapping(mappingData: MappingData)

    fun handleCyneTorAction(infoAction: InfoAction)
}
